<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ include file="/WEB-INF/views/inc.jsp" %>
<title>科室</title>
<h3>科室管理（${user.userName}）</h3>
<form action="${P}/dept/pageList" data-path="rows" data-cols="deptId,deptName,deptCode,dictId,hospitalName,effective,remark">
<input name="deptName" placeholder="科室名"> <input name="dictId" placeholder="医院ID"> 起 <input name="offset" value="0" size="2"> 条数 <input name="limit" value="10" size="2"> <button>查询</button> <button formaction="${P}/dept/export">导出</button></form><div></div>
<form method="post" target="out" action="${P}/dept/add">
<input name="deptId" placeholder="科室ID(修改时)"> <input name="deptName" placeholder="科室名"> <input name="deptCode" placeholder="科室代码"> <input name="dictId" placeholder="医院ID" required> <input name="effective" placeholder="有效 1/0" value="1"> <input name="remark" placeholder="备注">
<button>新增</button> <button formaction="${P}/dept/update">修改</button> <button formaction="${P}/dept/checkDeptName">科室名查重</button></form>
<form method="post" target="out" action="${P}/dept/selectDept"><input name="deptId" placeholder="科室ID" required> <button>查看</button> <button formaction="${P}/dept/delete">删除</button></form>
<form method="post" target="out" enctype="multipart/form-data" action="${P}/dept/importExcel">导入 <input type="file" name="upfile" required> <button>导入</button></form>

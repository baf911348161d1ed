<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ include file="/WEB-INF/views/inc.jsp" %>
<title>角色</title>
<h3>角色管理</h3>
<form action="${P}/role/pageList" data-path="rows" data-cols="roleId,roleName,showRecord,downloadRecord,showPrint,effective,remark,createDate">
<input name="roleName" placeholder="角色名"> 起 <input name="offset" value="0" size="2"> 条数 <input name="limit" value="10" size="2"> <button>查询</button> <button formaction="${P}/role/export">导出</button></form><div></div>
<form action="${P}/role/selectList" data-cols="roleId,roleName"><button>角色下拉数据</button></form><div></div>
<form method="post" target="out" action="${P}/role/add">
<input name="roleId" placeholder="角色ID(修改时)"> <input name="roleName" placeholder="角色名"> <input name="showRecord" placeholder="查看病案 1/0"> <input name="downloadRecord" placeholder="下载病案 1/0"> <input name="showPrint" placeholder="打印 1/0"> <input name="effective" placeholder="有效 1/0" value="1"> <input name="remark" placeholder="备注">
<button>新增</button> <button formaction="${P}/role/update">修改</button> <button formaction="${P}/role/checkRoleName">角色名查重</button></form>
<form method="post" target="out" action="${P}/role/selectRole"><input name="roleId" placeholder="角色ID" required> <button>查看</button> <button formaction="${P}/role/delete">删除</button></form>
<form method="post" target="out" enctype="multipart/form-data" action="${P}/role/importExcel">导入 <input type="file" name="upfile" required> <button>导入</button></form>

<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ include file="/WEB-INF/views/inc.jsp" %>
<title>用户</title>
<c:set var="o"><c:forEach items="${depts}" var="d"><option value="${d.deptId}">${d.deptName}</option></c:forEach></c:set>
<h3>用户管理</h3>
<form action="${P}/user/pageList" data-path="rows" data-cols="userId,userName,name,sex,userAge,userTel,userEmail,userPosition,roleId,roleName,deptId,deptName,effective,remark">
<input name="userName" placeholder="用户名"> <select name="deptId"><option value="">全部科室</option>${o}</select> 起 <input name="offset" value="0" size="2"> 条数 <input name="limit" value="10" size="2"> <button>查询</button> <button formaction="${P}/user/export">导出</button></form><div></div>
<form method="post" target="out" action="${P}/user/add">
<input name="userId" placeholder="用户ID(修改时)"> <input name="userName" placeholder="用户名"> <input name="userPwd" placeholder="密码(仅新增)"> <input name="name" placeholder="姓名"> <input name="sex" placeholder="性别 1男 0女"> <input name="userAge" placeholder="年龄"> <input name="userTel" placeholder="电话"> <input name="userEmail" placeholder="邮箱"> <input name="userPosition" placeholder="职务"> <input name="roleId" placeholder="角色ID"> <input name="effective" placeholder="有效 1/0" value="1"> <input name="remark" placeholder="备注"> 科室 <select name="deptId" multiple size="2">${o}</select>
<button>新增</button> <button formaction="${P}/user/update" onclick="userPwd.value=''">修改</button> <button formaction="${P}/user/checkUserName">用户名查重</button></form>
<form method="post" target="out" action="${P}/user/selectUser"><input name="userId" placeholder="用户ID" required> <button>查看</button> <button formaction="${P}/user/delete">删除</button> <button formaction="${P}/user/resetPassword">重置密码</button></form>
<form method="post" target="out" enctype="multipart/form-data" action="${P}/user/importExcel">导入 <input type="file" name="upfile" required> <button>导入</button></form>

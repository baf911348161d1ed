<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ include file="/WEB-INF/views/inc.jsp" %>
<title>用户列表</title>
<h3>用户列表</h3>
<form action="${P}/user/pageList" data-path="rows" data-cols="userId,userName,name,sex,userTel,userEmail,userPosition,roleName,deptName,effective">
<input name="userName" placeholder="用户名"> <select name="deptId"><option value="">全部科室</option><c:forEach items="${depts}" var="d"><option value="${d.deptId}">${d.deptName}</option></c:forEach></select> 起 <input name="offset" value="0" size="2"> 条数 <input name="limit" value="10" size="2"> <button>查询</button> <button formaction="${P}/user/export1">导出</button></form><div></div>
<form method="post" target="out" action="${P}/user/selectUser"><input name="userId" placeholder="用户ID" required> <button>查看</button></form>

<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ include file="/WEB-INF/views/inc.jsp" %>
<title>修改密码</title>
<h3>修改密码</h3>
<p>用户名 ${user.userName}，姓名 ${user.name}，角色 ${user.roleName}，科室 ${user.deptName}</p>
<form method="post" target="out" action="${P}/user/updatePassword"><input type="password" name="userPwd" placeholder="新密码" required> <button>修改</button></form>

<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html><html><head><meta charset="UTF-8"><title>登录</title></head><body>
<h2>统一权限平台</h2>
<p style="color:red">${msg}</p>
<form method="post" action="${pageContext.request.contextPath}/login">
用户名 <input name="userName" value="${cookie.userName.value}" required><br>
密　码 <input type="password" name="userPwd" required><br>
<label><input type="checkbox" name="remember" ${empty cookie.userName.value ? '' : 'checked'}>记住用户名</label><br>
<button>登录</button></form></body></html>

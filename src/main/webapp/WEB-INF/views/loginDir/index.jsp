<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="t" uri="/WEB-INF/power.tld" %>
<c:set var="P" value="${pageContext.request.contextPath}"/>
<c:url var="tk" value=""><c:param name="token" value="${sessionScope.token}"/></c:url>
<!DOCTYPE html><html><head><meta charset="UTF-8"><title>统一权限</title></head><body>
<b>${sessionScope.CURRENT_USER.userName}</b> | <a href="main" target="f">首页</a> | <a href="user/toUpdatePassword" target="f">修改密码</a> | <a href="gatewayPage">系统入口</a> | <a href="logout${tk}">退出</a> | 会话剩余 <span id="t">?</span> 分钟
<t:hasAnyPermission permissions="/menu/pageUI,/otherManage/backupDatabase"> | 系统维护:
<t:hasAnyPermission permissions="/menu/pageUI"><a href="menu/pageUI" target="f">菜单管理</a></t:hasAnyPermission>
<t:hasAnyPermission permissions="/otherManage/backupDatabase"><a href="otherManage/backupDatabase" target="f">日志管理</a></t:hasAnyPermission></t:hasAnyPermission>
<p id="m">菜单:</p>
<iframe name="f" src="main" style="width:99%;height:85vh"></iframe>
<script>fetch('${P}/menuPower/indexMenu').then(r=>r.json()).then(j=>j.extend.listPower.forEach(o=>{if(!o.method)m.insertAdjacentHTML('beforeend',' <a target="f" href="${P}'+o.menuUrl+'">'+o.menuName+'</a>')}))</script>
<script>function left(){fetch('${P}/getSessionRemainingTime').then(r=>r.json()).then(v=>t.textContent=Math.floor(v/60000))}left();setInterval(left,60000)</script>
</body></html>

<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html><html><head><meta charset="UTF-8"><title>无权限</title></head><body>
<h3>没有权限</h3><p>您没有使用此功能的权限。</p><a href="${pageContext.request.contextPath}/index" target="_top">返回首页</a></body></html>

<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:url var="t" value=""><c:param name="token" value="${sessionScope.token}"/></c:url>
<!DOCTYPE html><html><head><meta charset="UTF-8"><title>系统入口</title></head><body>
<h2>${sessionScope.CURRENT_USER.userName}，请选择系统</h2>
<table border="1"><tr><th>系统<th>可进入<th>地址<th>
<tr><td>power<td>${power}<td>index<td><c:if test="${power == 1}"><a href="index">进入</a></c:if>
<tr><td>emr_medical_record<td>${emr_medical_record}<td>${EMRMEDICALRECORD_URLHEAD}<td><c:if test="${emr_medical_record == 1}"><a href="${EMRMEDICALRECORD_URLHEAD}${t}">进入</a></c:if>
<tr><td>emr_record<td>${emr_record}<td>${EMRRECORD_URLHEAD}<td><c:if test="${emr_record == 1}"><a href="${EMRRECORD_URLHEAD}${t}">进入</a></c:if>
<tr><td>emr_apply_copy<td>${emr_apply_copy}<td>${EMRAPPLYCOPY_URLHEAD}<td><c:if test="${emr_apply_copy == 1}"><a href="${EMRAPPLYCOPY_URLHEAD}${t}">进入</a></c:if>
<tr><td>emr_files<td>${emr_files}<td>${EMRFILES_URLHEAD}<td><c:if test="${emr_files == 1}"><a href="${EMRFILES_URLHEAD}${t}">进入</a></c:if>
</table>
<p><a href="logout${t}">退出</a></p></body></html>

<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ include file="/WEB-INF/views/inc.jsp" %>
<title>字典编辑</title>
<c:set var="edit" value="${operFlag == 'edit'}"/>
<p>${edit ? '修改' : '新增'}，层级 ${level}，科室 ${deptId}，用户 ${user.userName}；节点: ${hospital.dictId} ${hospital.hospitalName}${hospital.sysName}</p>
<p>医院: <c:forEach items="${hospitals}" var="h">${h.dictId}:${h.hospitalName} </c:forEach></p>
<form method="post" target="out" action="${P}/dict/add">
<c:choose><c:when test="${empty sysTypes}">
<input type="hidden" name="dictId" value="${edit ? hospital.dictId : ''}"> 医院名称 <input name="hospitalName" value="${edit ? hospital.hospitalName : ''}" required>
</c:when><c:otherwise>
<input type="hidden" name="dictId" value="${dict.dictId}"> <input type="hidden" name="deptId" value="${dict.deptId}">
<input type="hidden" name="parentId" value="${empty dict ? (empty hospital.parentId ? hospital.dictId : hospital.parentId) : dict.parentId}">
<select name="sysType"><c:forEach items="${sysTypes}" var="s"><option ${s == dict.sysType ? 'selected' : ''}>${s}</option></c:forEach></select>
<input name="sysFlag" value="${dict.sysFlag}" placeholder="系统标识" required> <input name="sysName" value="${dict.sysName}" placeholder="系统名称" required>
<c:if test="${!edit}">科室 <select name="deptIds" multiple size="3"><c:forEach items="${depts}" var="d"><option value="${d.deptId}">${d.deptName}</option></c:forEach></select></c:if>
</c:otherwise></c:choose>
<input name="effective" value="${edit ? hospital.effective : 1}" placeholder="有效 1/0"> <input name="remark" value="${edit ? hospital.remark : ''}" placeholder="备注"> <button>保存</button></form>

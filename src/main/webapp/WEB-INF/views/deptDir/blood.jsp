<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ include file="/WEB-INF/views/inc.jsp" %>
<title>部门</title>
<h3>部门管理（${user.userName}）</h3>
<form action="${P}/dept/selectDeptTreeByUserId" data-cols="id,selfId,name,parentId"><button>医院与科室</button></form><div></div>
<form action="${P}/dept/selectList" data-path="extend.list" data-cols="deptId,deptName,dictId,hospitalName,effective"><button>我的科室</button></form><div></div>
<form action="${P}/dept/selectDeptByDictId" data-path="extend.depts" data-cols="deptId,deptName,dictId,hospitalName"><input name="dictId" placeholder="医院ID" required> <button>医院的科室</button></form><div></div>
<form action="${P}/dept/findById" data-cols="deptId,deptName,dictId"><input name="dept_ids" placeholder="科室ID,逗号分隔" required> <button>按ID查</button></form><div></div>

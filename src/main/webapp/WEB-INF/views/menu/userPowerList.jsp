<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ include file="/WEB-INF/views/inc.jsp" %>
<title>用户分配菜单</title>
<h3>用户分配菜单</h3>
<form action="${P}/menuPower/getUserPowerTree" data-cols="id,selfId,name,parentId,type"><input name="key" placeholder="用户名"> <button>医院/科室/用户</button></form><div></div>
<form action="${P}/menuPower/getUserTreeByHospitalId" data-cols="id,selfId,name,parentId,type"><input name="hospitalId" placeholder="医院ID" required> <button>医院的用户</button></form><div></div>
<form action="${P}/menuPower/getUserTreeByDeptId" data-cols="id,selfId,name,parentId,type"><input name="deptId" placeholder="科室ID" required> <button>科室的用户</button></form><div></div>
<form action="${P}/menuPower/getDictPowerTree" data-cols="id,selfId,name,parentId"><input name="key" placeholder="医院或系统名"> <button>系统</button></form><div></div>
<form action="${P}/menuPower/getMenuBySysIdAndUerIdPowerTree" data-cols="menuId,menuName,menuUrl,parentId,method,flag"><input name="sysFlag" value="power" required> <input name="userId" placeholder="用户ID" required> <button>用户的菜单</button></form><div></div>
<form method="post" target="out" action="${P}/menuPower/addUserMenu"><input name="userId" placeholder="用户ID" required> <input name="sysFlag" value="power" required> <input name="menus" placeholder="菜单ID,逗号分隔" size="40"> <button>保存用户菜单</button></form>

<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ include file="/WEB-INF/views/inc.jsp" %>
<title>角色分配菜单</title>
<h3>角色分配菜单</h3>
<form action="${P}/menuPower/getRolePowerTree" data-cols="id,selfId,name,parentId,type"><input name="key" placeholder="角色名"> <button>角色</button></form><div></div>
<form action="${P}/menuPower/getDictPowerTree" data-cols="id,selfId,name,parentId"><input name="key" placeholder="医院或系统名"> <button>系统</button></form><div></div>
<form action="${P}/menuPower/getMenuBySysIdAndRoleIdPowerTree" data-cols="menuId,menuName,menuUrl,parentId,method"><input name="sysFlag" value="power" required> <input name="roleId" placeholder="角色ID" required> <button>角色的菜单</button></form><div></div>
<form action="${P}/menuPower/getMethodByMenuIdPowerTree/" data-cols="menuId,menuName,menuUrl,method" onchange="this.action=P+'/menuPower/getMethodByMenuIdPowerTree/'+this.id.value"><input name="id" placeholder="菜单ID" required> <button>菜单的功能</button></form><div></div>
<form method="post" target="out" action="${P}/menuPower/addRoleMenu"><input name="roleId" placeholder="角色ID" required> <input name="sysFlag" value="power" required> <input name="menus" placeholder="菜单ID,逗号分隔" size="40"> <button>保存角色菜单</button></form>

<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ include file="/WEB-INF/views/inc.jsp" %>
<title>菜单</title>
<h3>菜单管理</h3>
<form action="${P}/menu/loadSys" data-cols="dictId,sysFlag,sysName"><button>系统</button></form><div></div>
<form action="${P}/menu/getMenuList" data-cols="menuId,menuName,menuUrl,parentId,method,sysFlag"><button>菜单列表</button></form><div></div>
<form method="post" target="out" action="${P}/menu/update">
<input name="menuId" placeholder="菜单ID(修改时)"> <input name="menuName" placeholder="菜单名"> <input name="menuUrl" placeholder="地址 /x/pageUI 或 #"> <input name="parentId" placeholder="父菜单ID" value="0"> <input name="method" placeholder="方法(功能项)"> <input name="sysFlag" placeholder="系统标识" value="power"> <input name="sysName" placeholder="系统名"> <input name="remark" placeholder="备注">
<button>保存</button> <button formaction="${P}/menu/checkMenuName">菜单名查重</button></form>
<form method="post" target="out" action="${P}/menu/checkMethodName"><input name="parentId" placeholder="父菜单ID"> <input name="methodName" placeholder="功能名"> <input name="method" placeholder="方法"> <button>功能查重</button></form>
<form method="post" target="out" onsubmit="path(this,event)"><input name="id" placeholder="菜单ID" required> <button value="/menu/delete/">删除</button> <button value="/menu/infoById/" formmethod="get">T_Menu</button></form>

<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ include file="/WEB-INF/views/inc.jsp" %>
<title>字典</title>
<h3>字典管理</h3>
<form action="${P}/dict/selectList" data-cols="dictId,parentId,hospitalName,sysFlag,sysName,sysType,deptId,effective,remark"><button>全部字典</button> <a href="${P}/dict/export">导出</a></form><div></div>
<form action="${P}/dict/selectHosList" data-cols="dictId,hospitalName,effective"><button>医院</button></form><div></div>
<form action="${P}/dict/selectType" data-cols="sysType"><button>系统类型</button></form><div></div>
<form method="post" target="out" action="${P}/dict/add">
<input name="dictId" placeholder="字典ID(修改时)"> <input name="hospitalName" placeholder="医院名称(医院)"> 或系统: <input name="parentId" placeholder="所属医院ID"> <input name="sysFlag" placeholder="系统标识"> <input name="sysName" placeholder="系统名称"> <input name="sysType" placeholder="系统类型"> <input name="deptIds" placeholder="新增: 科室ID,逗号分隔"> <input name="deptId" placeholder="修改: 科室ID"> <input name="effective" placeholder="有效 1/0" value="1"> <input name="remark" placeholder="备注">
<button>保存</button> <button formaction="${P}/dict/update" onclick="return json(this)">按JSON更新</button> <button formaction="${P}/dict/checkHospitalName">医院查重</button> <button formaction="${P}/dict/checkSysFlagOrSysNameByDeptId">系统查重</button></form>
<form method="post" target="out" action="${P}/dict/selectDict"><input name="dictId" placeholder="字典ID" required> <button>查看</button> <button formaction="${P}/dict/delete">删除</button> <button formaction="${P}/dict/getHospitalByParentId">可否加权限系统</button></form>
<form target="m" action="${P}/dict/dictManagePage">层级 <input name="level" placeholder="0根 1医院 2系统" value="0"> <select name="operFlag"><option>add<option>edit</select> <input name="selfId" placeholder="节点字典ID"> <input name="deptId" placeholder="科室ID"> <button>打开编辑页</button></form>
<iframe name="m" style="width:95%;height:300px"></iframe>
<script>function json(b){var f=b.form;fetch(b.formAction,{method:'POST',headers:{'Content-Type':'application/json'},body:JSON.stringify(Object.fromEntries([...new FormData(f)].filter(e=>e[1])))}).then(r=>r.text()).then(t=>frames.out.document.body.textContent=t);return false}</script>

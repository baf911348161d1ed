<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ include file="/WEB-INF/views/inc.jsp" %>
<title>日志</title>
<h3>日志管理</h3>
<form action="${P}/otherManage/getLogList" data-path="rows" data-cols="logId,logTitle,logContent,creater,createDate,ip,remark,deleteOper">
<input name="creater" placeholder="操作人"> <input name="logTitle" placeholder="主题"> <input name="logContent" placeholder="内容"> <input name="startTime" placeholder="起 2024-01-01 00:00:00"> <input name="endTime" placeholder="止 2024-12-31 23:59:59"> 起 <input name="offset" value="0" size="2"> 条数 <input name="limit" value="10" size="2"> <button>查询</button> <input name="checks" placeholder="导出的ID,逗号分隔"> <button formaction="${P}/otherManage/exportExcel">导出</button></form><div></div>
<form method="post" target="out" onsubmit="path(this,event)"><input name="id" placeholder="日志ID,批量用逗号分隔" required> <button value="/otherManage/deleteLogById/">删除</button> <button value="/otherManage/deleteLogByIds/">批量删除</button></form>

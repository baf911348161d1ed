<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ include file="/WEB-INF/views/inc.jsp" %>
<title>通知</title>
<h3>通知管理（${user.userName}）</h3>
<p>系统: <c:forEach items="${sysList}" var="s">${s.sysFlag}（${s.sysName}） </c:forEach></p>
<form action="${P}/notice/getNoticeTypeTree" data-cols="id,name"><button>通知类别</button></form><div></div>
<form action="${P}/notice/selectAll" data-path="rows" data-cols="noticeId,noticeTypeId,noticeTypeName,noticeTitle,noticeContent,userIds,userNames,readFlag,creater,createDate">
<input name="noticeTypeId" placeholder="类别ID"> <input name="noticeTitle" placeholder="标题"> <input name="readFlag" placeholder="已读 1/0"> 起 <input name="offset" value="0" size="2"> 条数 <input name="limit" value="10" size="2"> <button>查询</button> <input name="noticeIds" placeholder="导出的ID,逗号分隔"> <button formaction="${P}/notice/export">导出</button></form><div></div>
<form method="post" target="out" action="${P}/notice/update">
<input name="noticeId" placeholder="ID(修改时)"> 类别: <input name="noticeTypeFlag" placeholder="类别标志(系统标识)"> <input name="noticeTypeName" placeholder="类别名称"> 或通知: <input name="noticeTypeId" placeholder="类别ID"> <input name="noticeTitle" placeholder="标题"> <input name="noticeContent" placeholder="内容"> <input name="userIds" placeholder="接收用户ID,逗号分隔">
<button>保存</button> <button formaction="${P}/notice/checkTypeSysFlagOrTypeSysName">类别查重</button> <button formaction="${P}/notice/getUserNameListByNoticeTypeId">类别的用户</button></form>
<form method="post" target="out" action="${P}/notice/selectNoticeByNoticeId"><input name="noticeId" placeholder="ID" required> <button>查看</button> <button formaction="${P}/notice/delete">删除</button> <button formaction="${P}/notice/updateNoticeReadFlag">标为已读</button></form>
<form method="post" target="out" action="${P}/notice/getUnReadCount"><button>我的未读数</button></form>

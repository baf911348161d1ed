<%@ page pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="P" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html><meta charset="UTF-8">
<style>table{border-collapse:collapse}td,th{border:1px solid #999;padding:1px 5px}form{margin:6px 0}</style>
<script>
var P='${P}';
// 带 data-cols 的表单: 以表单字段为参数取 JSON, 取 data-path 处的列表(含各项 methods), 画成表格放在表单后的 div 里; 带 formaction 的按钮照常提交(导出)
function load(f,e){if(e&&e.submitter&&e.submitter.hasAttribute('formaction'))return true;var o=f.nextElementSibling;fetch(f.action+'?'+new URLSearchParams(new FormData(f))).then(r=>r.json()).then(j=>{var d=j,c=f.dataset.cols.split(','),h='<tr><th>'+c.join('<th>');(f.dataset.path||'').split('.').forEach(k=>{if(k&&d)d=d[k]});(d||[]).flatMap(x=>[x,...(x.methods||[])]).forEach(x=>h+='<tr><td>'+c.map(k=>String(x[k]??'').replace(/</g,'&lt;')).join('<td>'));o.innerHTML=(j.total!=null?'共 '+j.total+' 条':'')+'<table>'+h+'</table>'}).catch(x=>o.textContent=x);return false}
// 路径参数: 按钮的 value 加上 id 框的值
function path(f,e){f.action=P+e.submitter.value+f.id.value}
// 导入应答以错误数据的 key（UUID）开头时给出其下载链接
function wrong(i){var k=/^[0-9a-f-]{36}/.exec(i.contentDocument.body.innerText);if(k)i.insertAdjacentHTML('afterend','<a href="'+P+'/exportWrongExcel?workBookKey='+k[0]+'&fileName='+encodeURIComponent(document.title)+'">下载导入出错的数据</a>')}
// 空白的输入框不提交(不清空已有的值); 导出等带 formaction 的按钮不带分页(offset/limit), 得到全部符合条件的行
addEventListener('submit',e=>{var l=[...e.target.querySelectorAll('input')].filter(i=>!i.value||e.submitter?.hasAttribute('formaction')&&/^(offset|limit)$/.test(i.name));l.forEach(i=>i.disabled=1);setTimeout(()=>l.forEach(i=>i.disabled=0))},true)
addEventListener('load',()=>document.querySelectorAll('form[data-cols]').forEach(f=>{f.onsubmit=e=>load(f,e);if(f.checkValidity())load(f)}))
</script>
应答: <iframe name="out" onload="wrong(this)" style="width:95%;height:50px"></iframe>

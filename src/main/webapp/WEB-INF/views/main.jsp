<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html><html><head><meta charset="UTF-8"><title>首页</title></head><body>
<h3>运行情况</h3><table border="1" id="t"></table>
<script>t.innerHTML=['异常/锁定','近7日登录人数','JVM内存(MB)','CPU数','CPU温度(℃)','磁盘'].map((n,i)=>'<tr><th>'+n+'<td id="e'+i+'">').join('');
[0,1,2,3,4,5].forEach(i=>fetch('${pageContext.request.contextPath}/getEcharts'+(i+1)).then(r=>r.json()).then(j=>{var v=j.code==100?j.extend.list??j.extend.temperature:j.msg;if(i==0&&v.map)v=v.map(e=>e.name+': '+e.value).join('，');document.getElementById('e'+i).textContent=typeof v=='object'?JSON.stringify(v):v}))</script>
</body></html>

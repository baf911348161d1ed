/*
 * Serves the /dept HTTP endpoints for listing, paging, checking, creating, updating, deleting,
 * exporting and importing department records, and hands the data work to Power_DeptService. Each
 * handler counts its outcome in CacheManager: "noExc" on the normal path and "exc" when it catches
 * an exception. The duplicate-name rejections in checkDeptName, add and update return early and
 * record neither count. The tree endpoint groups departments under one node per dictId and returns
 * the tree as a JSON string. The import endpoint reads an uploaded sheet through ImportExcelUtil,
 * using a template record stamped with the session user.
 */
package com.manage.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.manage.annotation.OptionalLog;
import com.manage.annotation.RequiresPermissions;
import com.manage.entity.Power_Dept;
import com.manage.entity.Power_User;
import com.manage.service.ImportExcel.ImportExcelUtil;
import com.manage.service.Power_DeptService;
import com.manage.service.cache.CacheManager;
import com.manage.util.Msg;
import com.manage.util.PageHelper;
import com.manage.vo.ImportExcelEntity;
import com.manage.vo.PowerTree;
import com.manage.vo.Power_DeptVo;
import com.manage.vo.Power_UserVo;

import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.MultipartResolver;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

@Controller
@RequestMapping("/dept")
public class DeptController {

	/**
	 * Every endpoint reads and writes department data only through this service.
	 */
	@Autowired
	private Power_DeptService powerDeptService;
	
	@RequestMapping(value = "/selectList")
	@ResponseBody
	public Msg selectList(HttpServletRequest request){
		try {
			List<Power_DeptVo> deptList = powerDeptService.selectDeptByUserId(request);
			CacheManager.addExcCount("noExc");
			// The department list is returned under the "list" key of the Msg payload.
			return Msg.success().add("list", deptList);
		} catch (Exception e) {
			CacheManager.addExcCount("exc");
			e.printStackTrace();
			return Msg.fail();
		}
	}
	
	@RequestMapping(value = "/selectDept")
	@ResponseBody
	public Power_Dept selectDept(Integer deptId){
		try {
			Power_Dept power_dept = powerDeptService.selectByPrimaryKey(deptId);
			CacheManager.addExcCount("noExc");
			return power_dept;
		} catch (Exception e) {
			CacheManager.addExcCount("exc");
			e.printStackTrace();
			// Returning null from a @ResponseBody method gives an empty body, not a Msg failure
			// object, so callers must handle a missing result.
			return null;
		}
	}
	
	@RequestMapping(value="/checkDeptName")
	@ResponseBody
	public Msg checkDeptName(String deptName, Integer dictId){
		try {
			List<Power_Dept> power_dept = powerDeptService.checkDeptName(deptName, dictId);
			// A non-empty match means the name is already used for this dictId. A null or empty
			// result counts as available.
			if(power_dept != null && !power_dept.isEmpty()){
				return Msg.fail("科室名已存在");
			}
			CacheManager.addExcCount("noExc");
			return Msg.success();
		} catch (Exception e) {
			CacheManager.addExcCount("exc");
			e.printStackTrace();
			return Msg.fail("验证失败，请联系系统管理员!");
		}
	}
	
	//分页
	@RequestMapping(value = "/pageList")
	@ResponseBody
	public PageHelper<Power_DeptVo> list(Power_DeptVo powerDept,HttpServletRequest request) {
		PageHelper<Power_DeptVo> pageHelper=new PageHelper<Power_DeptVo>();
		try {
			// The total is counted apart from the page rows so the client can page over all
			// matches. If findSomeByMore throws after this, the helper goes back with the total
			// set and the rows left unset.
			int total=powerDeptService.getTotal(powerDept);
			pageHelper.setTotal(total);
			List<Power_DeptVo> list = powerDeptService.findSomeByMore(powerDept,request);
			pageHelper.setRows(list);
			CacheManager.addExcCount("noExc");
		} catch (Exception e) {
			e.printStackTrace();
			CacheManager.addExcCount("exc");
		}
		return pageHelper;
	}

	// 添加
	@OptionalLog(module="新增",methods="科室管理",fieldName="deptName")
	@RequiresPermissions("/dept/add")
	@RequestMapping(value = "/add")
	@ResponseBody
	public Msg add(Power_Dept powerDept) {
		try {
			List<Power_Dept> power_dept = powerDeptService.checkDeptName(powerDept.getDeptName(), powerDept.getDictId());
			if(null != power_dept && !power_dept.isEmpty()){
				return Msg.fail("科室名已存在!");
			}
			powerDeptService.insertSelective(powerDept);
			CacheManager.addExcCount("noExc");
			return Msg.success();
		} catch (Exception e) {
			CacheManager.addExcCount("exc");
			e.printStackTrace();
			return Msg.fail("添加出错了,请联系系统管理员!");
		}

	}

	// 修改
	@OptionalLog(module="修改",methods="科室管理",fieldName="deptName")
	@RequiresPermissions("/dept/update")
	@RequestMapping(value = "/update")
	@ResponseBody
	public Msg update(Power_Dept powerDept,HttpServletRequest request) {
		try {
			List<Power_Dept> power_dept = powerDeptService.checkDeptName(powerDept.getDeptName(), powerDept.getDictId());
			// A match is allowed only when the first matching row is the department being edited.
			// For example, saving dept 5 with its own name returns [dept 5] and passes, while a
			// match on dept 7 is rejected. A matched row with a null deptId makes equals throw,
			// which lands in the catch.
			if(null != power_dept && !power_dept.isEmpty() && !(power_dept.get(0).getDeptId().equals(powerDept.getDeptId()))){
				return Msg.fail("科室名已存在!");
			}
			// The request is passed along with the record, so the service can read request state
			// while updating.
			powerDeptService.updateByPrimaryKeySelective(powerDept,request);
			CacheManager.addExcCount("noExc");
			return Msg.success();
		} catch (Exception e) {
			CacheManager.addExcCount("exc");
			e.printStackTrace();
			return Msg.fail("修改出错了,请联系系统管理员!");
		}
	}

	// 删除
	@OptionalLog(module="删除",methods="科室管理",fieldName="deptName",tableName="power_dept")
	@RequiresPermissions("/dept/delete")
	@RequestMapping(value = "/delete")
	@ResponseBody
	public Msg delete(Integer deptId) {
		try {
			powerDeptService.deleteByPrimaryKey(deptId);
			CacheManager.addExcCount("noExc");
			return Msg.success();
		} catch (Exception e) {
			CacheManager.addExcCount("exc");
			e.printStackTrace();
			return Msg.fail();
		}
	}

	@OptionalLog(module="查看",methods="科室管理页面")
	@RequiresPermissions("/dept/pageUI")
	@RequestMapping("/pageUI")
	public String pageUI(HttpServletRequest request, Model model) {
		// The session attribute is null when no user is stored, and the page then gets a null
		// "user".
		Power_User powerUser = (Power_User) request.getSession().getAttribute("CURRENT_USER");
		model.addAttribute("user", powerUser);
		CacheManager.addExcCount("noExc");
		return "deptDir/dept";
	}

	// 导出Excel表格
	@OptionalLog(module="导出excel",methods="科室管理")
	@RequiresPermissions("/dept/export")
	@RequestMapping("/export")
	public void export(Power_DeptVo powerDept,HttpServletRequest request,HttpServletResponse response){
		try {
			// The service writes the export straight to the response. Exceptions are only logged,
			// so the client may get a partial or empty download.
			powerDeptService.export(powerDept,request,response);
			CacheManager.addExcCount("noExc");
		} catch (Exception e) {
			CacheManager.addExcCount("exc");
			e.printStackTrace();
		}
	}

	@RequestMapping("/findById")
	@ResponseBody
	public List<Power_Dept> findById(String dept_ids) {
		try {
			// dept_ids is passed as one raw string, and the service splits it.
			List<Power_Dept> deptList = powerDeptService.selectByPrimaryKeys(dept_ids);
			CacheManager.addExcCount("noExc");
			return deptList;
		} catch (Exception e) {
			CacheManager.addExcCount("exc");
			e.printStackTrace();
			return null;
		}
	}

	@OptionalLog(module="查看",methods="部门管理页面")
	@RequiresPermissions("/dept/bloodUI")
	@RequestMapping("/bloodUI")
	public String bloodUI(HttpServletRequest request, Model model) {
		Power_User powerUser = (Power_User) request.getSession().getAttribute("CURRENT_USER");
		model.addAttribute("user", powerUser);
		CacheManager.addExcCount("noExc");
		return "deptDir/blood";
	}
	
	/**
	 * The tree is serialized here and returned as a ready-made JSON string under a text/json
	 * content type.
	 */
	@RequestMapping(value = "/selectDeptTreeByUserId",produces = "text/json;charset=UTF-8")
	@ResponseBody
	public String selectDeptTreeByUserId(HttpServletRequest request) {
		try {
				List<Power_DeptVo> list = powerDeptService.selectDeptByUserId(request);
				List<PowerTree> treeList=new ArrayList<PowerTree>();
				// A null or empty department list skips tree building, and the result serializes
				// as "[]".
				if(null!=list && !list.isEmpty()){
			        // Each dictId key keeps one hospital name, the last one seen in the list.
			        // HashMap iteration order is unspecified, so the order of hospital nodes can
			        // vary.
			        Map<Integer,String> hospitalMap=new HashMap<Integer,String>();
			        // id is one counter shared by hospital and department nodes, so every node id
			        // is unique. Root nodes use parentId 0, and selfId keeps the real dictId or
			        // deptId.
			        Integer id=1;
			        Integer parentId=null;
			        for(int i=0;i<list.size();i++){
			        	hospitalMap.put(list.get(i).getDictId(), list.get(i).getHospitalName());
			        }
			        for(Map.Entry<Integer,String> entry:hospitalMap.entrySet()){
			        	PowerTree hospitalNode=new PowerTree();
			        	hospitalNode.setId(id);
			        	hospitalNode.setSelfId(entry.getKey());
			        	hospitalNode.setName(entry.getValue());
			        	hospitalNode.setParentId(0);
			        	treeList.add(hospitalNode);
			        	parentId=id;
			        	id++;
			        	// For each hospital the whole list is rescanned. For example, with A(dict
			        	// 1), B(dict 2), C(dict 1) and dict 1 iterated first, the ids are hospital
			        	// 1→1, A→2, C→3, hospital 2→4, B→5.
			        	for(int i=0;i<list.size();i++){
				        	if(entry.getKey().equals(list.get(i).getDictId())){
				        		PowerTree deptNode=new PowerTree();
				        		deptNode.setId(id);
				        		deptNode.setSelfId(list.get(i).getDeptId());
				        		deptNode.setName(list.get(i).getDeptName());
				        		deptNode.setParentId(parentId);
				        		treeList.add(deptNode);
				        		id++;
				        	}
				        }
			        }
				}
		        
		        ObjectMapper mapper = new ObjectMapper();
		        String json=mapper.writeValueAsString(treeList);

			CacheManager.addExcCount("noExc");
			return json;
		} catch (Exception e) {
			CacheManager.addExcCount("exc");
			e.printStackTrace();
			// On failure the body is empty instead of JSON.
			return null;
		}
	}
	
	@RequestMapping("/selectDeptByDictId")
	@ResponseBody
	public Msg selectDeptByDictId(Integer dictId){
		try {

			// The second argument is passed as null.
			List<Power_DeptVo> depts = powerDeptService.selectDeptByDictId(dictId,null);
			CacheManager.addExcCount("noExc");
			return Msg.success().add("depts", depts);		

		} catch (Exception e) {
			CacheManager.addExcCount("exc");
			e.printStackTrace();
			return Msg.fail("查询失败,请联系系统管理员!");
		}
		
	}
	
	/**
	 * 导入excel表
	 * @param request
	 */
	@OptionalLog(module="导入excel",methods="科室管理")
	@RequiresPermissions("/dept/importExcel")
	@RequestMapping(value="/importExcel",method = RequestMethod.POST)
	@ResponseBody
	public ResponseEntity<String> importExcel(HttpServletRequest request){
		OutputStream os = null;
		HttpHeaders responseHeaders = new HttpHeaders();
		// Every response from this endpoint uses HTTP 200 with this text/html UTF-8 type, so the
		// outcome is carried only in the body text.
		responseHeaders.setContentType(new MediaType("text","html" ,Charset.forName("UTF-8")));
		try{
			 /* 转换 */
           MultipartResolver resolver = new CommonsMultipartResolver(request.getSession().getServletContext());
           MultipartHttpServletRequest multipartRequest = resolver.resolveMultipart(request);
           /* 获取文件 */
           MultipartFile multipartFile = multipartRequest.getFile("upfile");
           // fieldNames and judgeMethods are paired by index, for example dictId with judgeDictId,
           // so their order must stay aligned.
           String[] fieldNames={"deptName","dictId","effective","remark"};
           String[] judgeMethods={"judgeDeptName","judgeDictId","convertEffective","judgeRemark"};
           // This record is a template that carries the audit fields: creator, updater, dates
           // formatted as yyyy-MM-dd, and an empty deptCode.
           Power_Dept power_dept = new Power_Dept();
           SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
           // A missing session user makes getUserName throw, and the catch then returns that
           // exception's message.
           Power_UserVo user=(Power_UserVo) request.getSession().getAttribute("CURRENT_USER");
           power_dept.setCreater(user.getUserName());
           power_dept.setUpdater(user.getUserName());
           power_dept.setCreateDate(fmt.format(new Date()));
           power_dept.setUpdateDate(fmt.format(new Date()));
           power_dept.setDeptCode("");
           // newInstance sets the util's mapper name, template and class through a static call, so
           // it must run before fileImport.
           ImportExcelUtil.newInstance("power_DeptMapper", power_dept, Power_Dept.class);
           ImportExcelEntity excelEntity=ImportExcelUtil.fileImport(multipartFile,fieldNames,judgeMethods);
           resolver.cleanupMultipart(multipartRequest);
           CacheManager.addExcCount("noExc");
           // There are three outcomes. Zero successes and zero failures returns a no-data message.
           // Zero failures returns a null body. Otherwise the body is workBookKey + "@" + counts,
           // for example 8 imported and 2 failed, so the client can split on "@" to fetch the
           // error records.
           if(excelEntity.getSuccessCount()==0&&excelEntity.getWrongCount()==0){
		    	return new ResponseEntity<String>("无数据!", responseHeaders, HttpStatus.OK);
		   }else if(excelEntity.getWrongCount()==0){
		    	return new ResponseEntity<String>(null, responseHeaders, HttpStatus.OK);
		   }else{
			    String msgStr=excelEntity.getWorkBookKey()+"@已成功导入"+excelEntity.getSuccessCount()+"条,失败"+excelEntity.getWrongCount()+"条,随后将导出错误记录!";
			    return new ResponseEntity<String>(msgStr, responseHeaders, HttpStatus.OK);
		   }
		}catch (Exception e) {
			CacheManager.addExcCount("exc");
			// The exception message is returned as a normal 200 body, so the client can tell
			// failure from success only by its content.
			return new ResponseEntity<String>(e.getMessage(), responseHeaders, HttpStatus.OK);
		} finally {
	           if (os != null) {
	               try {
	                   os.close();
	               } catch (Exception e) {
	                   e.printStackTrace();
	               }
	        }
	    }
	}
}

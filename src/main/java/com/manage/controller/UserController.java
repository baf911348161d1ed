/*
 * Serves the /user pages and JSON endpoints for user management: paged listing, the department
 * dropdown, export, user-name checks, add, update and delete, password reset and change, and bulk
 * import from an Excel upload. Handlers hand the work to Power_UserService; the page handlers also
 * use Power_User_DictMapper and Power_DeptService to build the department list. Page setup, the
 * password page and import auditing read the logged-in user from the session attribute
 * "CURRENT_USER". Most paths, success or failure, call CacheManager.addExcCount. Exceptions are
 * mostly caught, printed and turned into Msg.fail, an empty page or a null result.
 */
package com.manage.controller;

import com.manage.annotation.OptionalLog;
import com.manage.annotation.RequiresPermissions;
import com.manage.dao.Power_User_DictMapper;
import com.manage.encrypt.Base64;
import com.manage.encrypt.MD5;
import com.manage.entity.Power_User;
import com.manage.service.ImportExcel.ImportExcelUtil;
import com.manage.service.Power_DeptService;
import com.manage.service.Power_UserService;
import com.manage.service.cache.CacheManager;
import com.manage.util.Msg;
import com.manage.util.PageHelper;
import com.manage.vo.ImportExcelEntity;
import com.manage.vo.Power_DeptVo;
import com.manage.vo.Power_UserVo;
import com.manage.vo.Power_User_Dict;

import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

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
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.MultipartResolver;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

/**
 * 用户管理控制层
 */
@Controller
@RequestMapping("/user")
public class UserController {
	/**
	 * Handles every user query, write, export and password operation for this controller.
	 */
	@Autowired
	private Power_UserService powerUserService;
	@Autowired
	private Power_DeptService deptService;
	/**
	 * Looks up the dictionary row linked to a user, which limits the departments offered on the
	 * user pages.
	 */
	@Autowired
	private Power_User_DictMapper userDictMapper;

	/**
	 * 分页查询数据
	 * 
	 * @param powerUser
	 * @return PageHelper<Power_UserVo>
	 */
	@RequiresPermissions("/user/pageUI")
	@ResponseBody
	@RequestMapping(value = "/pageList")
	public PageHelper<Power_UserVo> list(Power_UserVo powerUser,
			HttpServletRequest request) {
		// Returned even when a service call throws, so the client gets whatever total and rows
		// were set before the failure, or an empty page.
		PageHelper<Power_UserVo> pageHelper = new PageHelper<Power_UserVo>();
		try {
			// The total and the rows come from two separate service calls that get the same filter
			// object and request.
			int total = powerUserService.getTotal(powerUser, request);
			pageHelper.setTotal(total);
			List<Power_UserVo> list = powerUserService.findSomeByMore(powerUser,
					request);
			pageHelper.setRows(list);
			// The counter is bumped on both the success path and the catch path.
			CacheManager.addExcCount("");
		} catch (Exception e) {
			CacheManager.addExcCount("");
			e.printStackTrace();
		}

		return pageHelper;
	}

	/**
	 * 初始化Dept表下拉列表
	 * 
	 * @param model
	 * @return 页面名称
	 */
	@OptionalLog(module = "", methods = "用户管理页面")
	@RequiresPermissions("/user/pageUI")
	@RequestMapping(value = "/pageUI")
	public String pageUI(Model model, HttpServletRequest request) {
		CacheManager.addExcCount("");
		// Read outside any try block, so a missing session user fails the whole request.
		Power_User user = (Power_User) request.getSession().getAttribute(
				"CURRENT_USER");
		// roleId为0时不按字典过滤科室
		Integer dictId = null;
		// The mapper result is used without a null check, so a non-zero role with no dictionary
		// row throws here.
		if (!user.getRoleId().equals(0)) {
			Power_User_Dict power_user_dict = userDictMapper
					.selectDictIdByUserId(user.getUserId());
			dictId = power_user_dict.getDictId();
		}
		// A null dictId asks for departments with no dictionary filter; the second argument is
		// always passed as null.
		List<Power_DeptVo> depts = deptService
				.selectDeptByDictId(dictId, null);
		model.addAttribute("depts", depts);
		return "userDir/user";
	}
	
	/**
	 * 初始化Dept表下拉列表
	 * 
	 * @param model
	 * @return 页面名称
	 */
	@OptionalLog(module = "", methods = "用户管理页面")
	@RequiresPermissions("/user/pageUI1")
	@RequestMapping(value = "/pageUI1")
	public String pageUI1(Model model, HttpServletRequest request) {
		// Same steps as pageUI, but guarded by the /user/pageUI1 permission and rendering
		// userDir/user1.
		CacheManager.addExcCount("");
		Power_User user = (Power_User) request.getSession().getAttribute(
				"CURRENT_USER");
		// roleId为0时不按字典过滤科室
		Integer dictId = null;
		if (!user.getRoleId().equals(0)) {
			Power_User_Dict power_user_dict = userDictMapper
					.selectDictIdByUserId(user.getUserId());
			dictId = power_user_dict.getDictId();
		}
		List<Power_DeptVo> depts = deptService
				.selectDeptByDictId(dictId, null);
		model.addAttribute("depts", depts);
		return "userDir/user1";
	}

	/**
	 * 导出用户管理表（user+dept） HttpServletResponse不可删除.
	 * 
	 * @param powerUser
	 * @param response
	 */
	@OptionalLog(module = "", methods = "")
	@RequiresPermissions("/user/export")
	@RequestMapping(value = "/export")
	public void download(Power_UserVo powerUser, HttpServletRequest request,
			HttpServletResponse response) {
		try {
			// The service writes the file straight into the response, so nothing is returned; a
			// failure is only printed, and the client may get an empty or partial body.
			powerUserService.export(powerUser, request, response);
			CacheManager.addExcCount("");
		} catch (Exception e) {
			CacheManager.addExcCount("");
			e.printStackTrace();
		}
	}
	
	/**
	 * 导出用户管理表（user+dept） HttpServletResponse不可删除.
	 * 
	 * @param powerUser
	 * @param response
	 */
	@OptionalLog(module = "", methods = "")
	@RequiresPermissions("/user/export")
	@RequestMapping(value = "/export1")
	public void download1(Power_UserVo powerUser, HttpServletRequest request,
			HttpServletResponse response) {
		try {
			// Calls the service's export1 variant but is guarded by the same /user/export
			// permission as download.
			powerUserService.export1(powerUser, request, response);
			CacheManager.addExcCount("");
		} catch (Exception e) {
			CacheManager.addExcCount("");
			e.printStackTrace();
		}
	}

	/**
	 * 查询用户名是否存在
	 * 
	 * @param userName
	 * @return msg
	 */
	@RequestMapping(value = "/checkUserName")
	@ResponseBody
	public Msg checkUserName(String userName) {
		try {
			// Any existing user with this name gives a fail with a message; an exception gives a
			// generic fail instead.
			List<Power_User> list = powerUserService.checkUserName(userName);
			CacheManager.addExcCount("");
			if (null != list && !list.isEmpty()) {
				return Msg.fail("用户名已存在!");
			}
		} catch (Exception e) {
			CacheManager.addExcCount("");
			e.printStackTrace();
			return Msg.fail();
		}

		return Msg.success();
	}

	/**
	 * 添加用户信息
	 * 
	 * @return msg
	 */
	@OptionalLog(module = "", methods = "", fieldName = "userName")
	@RequiresPermissions("/user/add")
	@RequestMapping(value = "/add")
	@ResponseBody
	public Msg add(Power_User powerUser) {
		try {
			// add checks the name again before inserting, so a request that skipped /checkUserName
			// is still refused; a duplicate gets a fail with an empty message.
			List<Power_User> user = powerUserService
					.checkUserName(powerUser.getUserName());
			CacheManager.addExcCount("");
			if (null != user && !user.isEmpty()) {
				return Msg.fail("");
			} else {
				// The bound form object is inserted as received, with no creator or date set in
				// this method.
				powerUserService.insertSelective(powerUser);
				return Msg.success();
			}
		} catch (Exception e) {
			CacheManager.addExcCount("");
			e.printStackTrace();
			return Msg.fail();
		}
	}

	/**
	 * 删除用户信息
	 * 
	 * @return msg
	 */
	@OptionalLog(module = "", methods = "", fieldName = "userName", tableName = "power_user")
	@RequiresPermissions("/user/delete")
	@RequestMapping(value = "/delete")
	@ResponseBody
	public Msg delete(Integer userId) {
		try {
			// Whether a missing or null id counts as success depends on the service; only an
			// exception gives a fail here.
			powerUserService.deleteByPrimaryKey(userId);
			CacheManager.addExcCount("");
		} catch (Exception e) {
			CacheManager.addExcCount("");
			e.printStackTrace();
			return Msg.fail("");
		}

		return Msg.success();
	}

	/**
	 * 更新用户信息
	 * 
	 * @return msg
	 */
	@OptionalLog(module = "", methods = "", fieldName = "userName")
	@RequiresPermissions("/user/update")
	@RequestMapping(value = "/update")
	@ResponseBody
	public Msg update(Power_User powerUser, HttpServletRequest request) {
		try {
			List<Power_User> user = powerUserService
					.checkUserName(powerUser.getUserName());
			// Only the first match is checked, and a clash counts only when it belongs to another
			// id. For example, user 5 saving under its own name finds user 5, the ids match, and
			// the update goes ahead.
			if (null != user && !user.isEmpty()
					&& !user.get(0).getUserId().equals(powerUser.getUserId())) {

				return Msg.fail("用户名已存在!");
			} else {
				// The request is passed through to the service; the counter is not bumped on the
				// name-clash return above.
				powerUserService.updateByPrimaryKeySelective(powerUser, request);
				CacheManager.addExcCount("");
			}
		} catch (Exception e) {
			CacheManager.addExcCount("");
			e.printStackTrace();
			return Msg.fail("");
		}

		return Msg.success();
	}

	/**
	 * 重置用户密码
	 * 
	 * @return msg
	 */
	@OptionalLog(module = "", methods = "", fieldName = "userName", tableName = "power_user")
	@RequiresPermissions("/user/resetPassword")
	@RequestMapping(value = "/resetPassword")
	@ResponseBody
	public Msg resetPassword(Integer userId) {
		try {
			// The request is taken from the thread-bound RequestContextHolder because the handler
			// signature does not include it.
			ServletRequestAttributes attr = (ServletRequestAttributes) RequestContextHolder
					.getRequestAttributes();
			HttpServletRequest request = attr.getRequest();
			Power_UserVo powerUser = powerUserService
					.selectByPrimaryKey(userId);

			// The stored password is replaced with the Base64 encoding of the MD5.KL result, then
			// saved through the same update path as /update.
			powerUser.setUserPwd(Base64.encode(MD5.KL("")));
			powerUserService.updateByPrimaryKeySelective(powerUser, request);
			CacheManager.addExcCount("");

		} catch (Exception e) {
			CacheManager.addExcCount("");
			e.printStackTrace();
			return Msg.fail();
		}
		return Msg.success();
	}

	/**
	 * 通过id查询用户信息
	 * 
	 * @return User
	 */
	@RequestMapping(value = "/selectUser")
	@ResponseBody
	public Power_User selectUser(Integer userId) {
		try {
			// On an exception the method falls through and returns null, which the client receives
			// as an empty body.
			Power_User powerUser = powerUserService
					.selectByPrimaryKey(userId);
			CacheManager.addExcCount("");
			return powerUser;
		} catch (Exception e) {
			CacheManager.addExcCount("");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Loads the stored record by the session user's id, so the form shows database values rather
	 * than the session copy; on failure the view still renders, without a "user" attribute.
	 */
	@RequestMapping("/toUpdatePassword")
	public String toUpdatePassword(HttpServletRequest request, Model model) {
		try {
			Power_User user = (Power_User) request.getSession().getAttribute(
					"CURRENT_USER");
			Power_UserVo userVo = powerUserService.selectByPrimaryKey(user
					.getUserId());
			model.addAttribute("user", userVo);
			CacheManager.addExcCount("");
		} catch (Exception e) {
			CacheManager.addExcCount("");
			e.printStackTrace();
		}

		return "/userDir/updatePassword";
	}

	@OptionalLog(module = "", methods = "")
	@RequestMapping(value = "/updatePassword")
	@ResponseBody
	public Msg updatePassword(String userPwd) {
		try {
			// Only the new password is sent; the boolean from the service is wrapped in a success
			// Msg, so a false result still reports success.
			boolean result = powerUserService.updatePassword(userPwd);
			CacheManager.addExcCount("");
			return Msg.success().add("result", result);
		} catch (Exception e) {
			CacheManager.addExcCount("");
			e.printStackTrace();
			return Msg.fail();
		}
	}

	@OptionalLog(module = "", methods = "")
	@RequiresPermissions("/user/importExcel")
	@RequestMapping(value = "/importExcel", method = RequestMethod.POST)
	@ResponseBody
	public ResponseEntity<String> importExcel(HttpServletRequest request) {
		OutputStream os = null;
		HttpHeaders responseHeaders = new HttpHeaders();
		// Every response, errors included, is sent as UTF-8 text/html.
		responseHeaders.setContentType(new MediaType("text","html",Charset.forName("UTF-8")));
		try {
			// The request is parsed with a resolver built from the servlet context, and the
			// uploaded file is read from the "upfile" field.
			MultipartResolver resolver = new CommonsMultipartResolver(request
					.getSession().getServletContext());
			MultipartHttpServletRequest multipartRequest = resolver
					.resolveMultipart(request);
			MultipartFile multipartFile = multipartRequest.getFile("upfile");
			// 按照顺序列出要放入的excel字段
			String[] fieldNames = { "userName", "", "name", "", "userAge",
					"", "userEmail", "userPosition", "roleId", "deptId",
					"effective", "remark" };
			// 每列对应的校验/转换方法，null表示不处理
			String[] judgeMethods = { "judgeUserName", "judgePassWord", null,
					"convertSex", null, "judgeUserTel", "judgeUserEmail",
					null, "judgeRoleId", "judgeDeptId", "convertEffective",
					"judgeRemark" };
			// fieldNames and judgeMethods are parallel by column index: column 0 fills userName
			// checked by judgeUserName, and column 2 fills name with no check. powerUser is the
			// template that carries the audit fields.
			Power_User powerUser = new Power_User();
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
			// The session user is cast to Power_UserVo here, and its user name becomes both
			// creater and updater.
			Power_UserVo user = (Power_UserVo) request.getSession()
					.getAttribute("CURRENT_USER");
			powerUser.setCreater(user.getUserName());
			powerUser.setUpdater(user.getUserName());
			// Both dates are today's date in yyyy-MM-dd format.
			powerUser.setCreateDate(fmt.format(new Date()));
			powerUser.setUpdateDate(fmt.format(new Date()));
			// The mapper name, the template and the entity class are handed to ImportExcelUtil
			// before the static fileImport call that follows.
			ImportExcelUtil.newInstance("power_UserMapper", powerUser,
					Power_User.class);
			ImportExcelEntity excelEntity = ImportExcelUtil.fileImport(
					multipartFile, fieldNames, judgeMethods);
			// Releases the resolver's temporary upload storage after the file is read; this is
			// skipped if the import throws.
			resolver.cleanupMultipart(multipartRequest);
			CacheManager.addExcCount("");
			// There are three outcomes. With no successes and no errors, the body is empty; with
			// no errors, the body is null. Otherwise, for example 8 good rows and 2 bad ones, the
			// body is the workbook key, then "8", then "2条,随后将导出错误记录!".
			if(excelEntity.getSuccessCount()==0&&excelEntity.getWrongCount()==0){
				return new ResponseEntity<String>("",
						responseHeaders, HttpStatus.OK);
			}else if(excelEntity.getWrongCount()==0){
				//全部数据成功
				return new ResponseEntity<String>(null,
						responseHeaders, HttpStatus.OK);
			}else{
				//混合数据
				String msgStr = excelEntity.getWorkBookKey()+""+excelEntity.getSuccessCount()+""
						+excelEntity.getWrongCount()+"条,随后将导出错误记录!";
				return new ResponseEntity<String>(msgStr,
						responseHeaders, HttpStatus.OK);
			}
			
		} catch (Exception e) {
			// An exception's message is returned as the body with status 200, so the client reads
			// errors from the text rather than from the status.
			CacheManager.addExcCount("");
			return new ResponseEntity<String>(e.getMessage(),responseHeaders,HttpStatus.OK);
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

/*
 * Spring MVC controller for session logout, the menu-aware index page, the gateway page that
 * decides which systems a user can open, and JSON endpoints that feed dashboard charts. The index
 * and gateway handlers read the Power_UserVo stored under the session attribute "CURRENT_USER" and
 * do not check it for null. Handlers record outcomes by bumping the "noExc" or "exc" counters in
 * CacheManager, and getEcharts1 reads those same counters back as chart values. Chart data other
 * than those counters comes from PageServiceImpl.
 */
package com.manage.controller;

import com.manage.dao.Power_Sys_DictMapper;
import com.manage.encrypt.Base64;
import com.manage.encrypt.MD5;
import com.manage.entity.Power_Log;
import com.manage.entity.Power_Menu;
import com.manage.entity.Power_Sys_Dict;
import com.manage.service.LogService;
import com.manage.service.Power_MenuService;
import com.manage.service.cache.CacheManager;
import com.manage.service.ipml.PageServiceImpl;
import com.manage.service.ipml.Power_NoticeServiceImpl;
import com.manage.util.Msg;
import com.manage.vo.Echarts;
import com.manage.vo.Power_UserVo;
import com.manage.vo.User_Dept_Menu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class PageController {
	
	
	/**
	 * Injected from configuration and passed unchanged into the gateway page model so the view can
	 * build links; WEBSOCKET_URLHEAD and STR_SPLIT also go to the index page.
	 */
	@Value("${EMRMEDICALRECORD_URLHEAD}")
	private String EMRMEDICALRECORD_URLHEAD;
	
	
	@Value("${EMRRECORD_URLHEAD}")
	private String EMRRECORD_URLHEAD;
	
	@Value("${EMRAPPLYCOPY_URLHEAD}")
	private String EMRAPPLYCOPY_URLHEAD;
	
	@Value("${EMRFILES_URLHEAD}")
	private String EMRFILES_URLHEAD;
	
	@Value("${WEBSOCKET_URLHEAD}")
	private String WEBSOCKET_URLHEAD;
	
	@Value("${STR_SPLIT}")
	private String STR_SPLIT;
	
	
	@Autowired
	private Power_NoticeServiceImpl powerNoticeService;

	@Autowired
	private PageServiceImpl pageService;
	
	@Autowired
	private Power_Sys_DictMapper sysDictMapper;
	
	@Autowired
	private LogService logService;
	
	@Value("${TOKEN_EXPIRE_TIME}")
	private long TOKEN_EXPIRE_TIME;
	
	@Autowired
	private Power_MenuService powerMenuService;
	
	/**
	 * Invalidates the session before touching the token, so the session is gone even when the
	 * token cannot be decoded.
	 */
	@RequestMapping("logout")
	public String logout(HttpSession session,String token) {
		try {
			session.invalidate();
			// 将token解密
			token  = MD5.JM(Base64.decode(token));
			CacheManager.clearOnly(token);
			CacheManager.addExcCount("noExc");

		} catch (Exception e) {
			// Any decoding failure is counted under "exc", and the redirect to login
			// always happens.
			e.printStackTrace();
			CacheManager.addExcCount("exc");
		}
		return "redirect:login";
	}
	
	/**
	 * Collects the menu URLs the user may call and stores them on the session user object itself.
	 */
	@RequestMapping("index")
	public String index(Model model,HttpServletRequest request) {
		Power_UserVo user = (Power_UserVo) request.getSession().getAttribute("CURRENT_USER");
		model.addAttribute("WEBSOCKET_URLHEAD", WEBSOCKET_URLHEAD);
		model.addAttribute("STR_SPLIT", STR_SPLIT);
		CacheManager.addExcCount("noExc");
		Set<String> menus = new TreeSet<>();
		List<Power_Menu> list= null;
		//如果是管理员账号，则查询所有的权限
		if(user.getRoleId().equals(0) || user.getRoleId().equals(-100)) {
			list = powerMenuService.queryAllPowerMenu(null, user.getRoleId());
		}else {
			list = powerMenuService.selectUserAndRoleMenuListPower(user.getUserId(),null);
		}
		// Only entries with a non-blank method contribute their URL. The TreeSet drops duplicates
		// and sorts, so two entries sharing "a/list" yield one element.
		if(null!=list && !list.isEmpty()) {
			for(int i=0;i<list.size();i++) {
				if(StringUtils.isNotBlank(list.get(i).getMethod())) {
					menus.add(list.get(i).getMenuUrl());
				}
			}
		}
		user.setMenus(menus);
		return "/loginDir/index";
	}
	
	
	/**
	 * Every call inserts a login log entry before any notice handling, using the session user's
	 * name.
	 */
	@RequestMapping("gatewayPage")
	public String gatewayPage(Model model, HttpServletRequest request,Integer noticeId) {
		model.addAttribute("EMRMEDICALRECORD_URLHEAD", EMRMEDICALRECORD_URLHEAD);
		model.addAttribute("EMRRECORD_URLHEAD", EMRRECORD_URLHEAD);
		model.addAttribute("EMRAPPLYCOPY_URLHEAD", EMRAPPLYCOPY_URLHEAD);
		model.addAttribute("EMRFILES_URLHEAD", EMRFILES_URLHEAD);
		model.addAttribute("WEBSOCKET_URLHEAD", WEBSOCKET_URLHEAD);
		model.addAttribute("STR_SPLIT", STR_SPLIT);
		model.addAttribute("flag", noticeId);
		Power_UserVo powerUser =(Power_UserVo) request.getSession().getAttribute("CURRENT_USER");
		Power_Log  log = new Power_Log();
		log.setLogTitle("登录");
		log.setLogContent("用户登录成功");
		log.setCreater(powerUser.getUserName());
		logService.insert(log);
		// 判断是公告管理点进来的还是普通登录进来的，如果是公告管理点进来的，则将公告管理设置为已读
		if(null!=noticeId && noticeId!=-1) {  // 表示公告管理点击进来的
			try {
				powerNoticeService.updateNoticeReadFlag(noticeId);
				CacheManager.addExcCount("noExc");
			} catch (Exception e) {
				e.printStackTrace();
				CacheManager.addExcCount("exc");
			}
		}

		
		// 获取当前登录的用户getRoleId
		Power_UserVo user = (Power_UserVo) request.getSession().getAttribute("CURRENT_USER");
		
		// 根据当前用户获取所能访问的系统
		List<Power_Sys_Dict> sysList = new ArrayList<>();
		// Here only role 0 passes nulls to fetch every system; unlike index, role -100 is filtered
		// by user and role.
		if(user.getRoleId().intValue() == 0) {
			sysList= sysDictMapper.selectSysFlagsByUserId(null, null);
		}else {
			sysList= sysDictMapper.selectSysFlagsByUserId(user.getUserId(),user.getRoleId());
		}
		int power = 0;
		int emr_medical_record = 0;
		int emr_record=0;
		int emr_apply_copy=0;
		int emr_files = 0;
		
		
		int power_menu = 0;
		int emr_medical_record_menu = 0;
		int emr_record_menu=0;
		int emr_apply_copy_menu=0;
		int emr_files_menu = 0;
		// Two passes set 0/1 flags per system: one from the user's menu list and one from the
		// system list. An empty or null system list leaves every flag at 0, even if menus exist.
		if( null!=sysList && !sysList.isEmpty()) {
			List<User_Dept_Menu> menuList = powerUser.getMenuList();
			if(null!=menuList && !menuList.isEmpty()) {
				for (User_Dept_Menu menu : menuList) {
					String sysFlag = menu.getSysFlag();
					if(StringUtils.isNotBlank(sysFlag)) {
						if("power".equals(sysFlag)) {
							power_menu = 1;
						}else if ("emr_medical_record".equals(sysFlag)) {
							emr_medical_record_menu = 1;
						}else if ("emr_record".equals(sysFlag)) {
							emr_record_menu = 1;
						}else if ("emr_apply_copy".equals(sysFlag)) {
							emr_apply_copy_menu = 1;
							
						}else if ("emr_files".equals(sysFlag)) {
							emr_files_menu = 1;
						}
					}
				}
			}
			
			for(int i=0;i<sysList.size();i++) {
				String sysFlag = sysList.get(i).getSysFlag();
				if(StringUtils.isNotBlank(sysFlag)) {
					if("power".equals(sysFlag)) {
						power = 1;
					}else if ("emr_medical_record".equals(sysFlag)) {
						emr_medical_record = 1;
					}else if ("emr_record".equals(sysFlag)) {
						emr_record = 1;
					}else if ("emr_apply_copy".equals(sysFlag)) {
						emr_apply_copy = 1;
						
					}else if ("emr_files".equals(sysFlag)) {
						emr_files = 1;
					}
				}
			}
			
			
		}
		
		
		// A system is shown only when both passes found it. For example, if sysList contains
		// "emr_record" but no menu has that sysFlag, emr_record becomes 0.
		if(power==1 && power_menu==1) {
			power = 1;
		}else {
			power = 0;
		}
		
		
		
		if(emr_medical_record==1 && emr_medical_record_menu==1) {
			emr_medical_record = 1;
		}else {
			emr_medical_record = 0;
		}
		
		
		
		if(emr_record==1 && emr_record_menu==1) {
			emr_record = 1;
		}else {
			emr_record = 0;
		}
		
		
		if(emr_apply_copy==1 && emr_apply_copy_menu==1) {
			emr_apply_copy = 1;
		}else {
			emr_apply_copy = 0;
		}
		
		
		if(emr_files==1 && emr_files_menu==1) {
			emr_files = 1;
		}else {
			emr_files = 0;
		}
		// The view receives each system as 1 (show) or 0 (hide).
		model.addAttribute("power", power);
		model.addAttribute("emr_medical_record", emr_medical_record);
		model.addAttribute("emr_record", emr_record);
		model.addAttribute("emr_apply_copy", emr_apply_copy);
		model.addAttribute("emr_files", emr_files);
		
		return "/gatewayDir/gatewayIndex";
	}
	
	@RequestMapping("main")
	public String main() {
		CacheManager.addExcCount("noExc");
		return "main";
	}
	
	/**
	 * Builds three single-value series: the "noExc" counter, the "exc" counter, and the locked
	 * count from the page service.
	 */
	@RequestMapping("getEcharts1")
	@ResponseBody
	public Msg getEcharts1() {
		List<Echarts> list = new ArrayList<>();
		try {
			Integer noExc = CacheManager.getExcCount("noExc");
			String[] valueArr1 = {noExc.toString()};
			Echarts echarts1 = new Echarts("无异常", null, valueArr1);
			Integer exc = CacheManager.getExcCount("exc");
			// A null "exc" counter or a null locked count is charted as 0 rather than failing.
			if(null==exc) {
				exc = 0;
			}
			String[] valueArr2 = {exc.toString()};
			Echarts echarts2 = new Echarts("异常", null, valueArr2);
			Integer effectiveCount = pageService.selectEffectiveCount();
			if(null == effectiveCount) {
				effectiveCount=0;
			}
			String[] valueArr3 = {effectiveCount.toString()};
			Echarts echarts3 = new Echarts("锁定", null, valueArr3);
			list.add(echarts1);
			list.add(echarts2);
			list.add(echarts3);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including one from the counters or the service, returns a failure
			// message instead of a partial list.
			return Msg.fail(e.getMessage());
		}
		return Msg.success().add("list", list);
	}
	
	@RequestMapping("getEcharts2")
	@ResponseBody
	public Msg getEcharts2() {
		try {
			Map<String, List> map = pageService.getEcharts2();
			return Msg.success().add("list", map);
		} catch (Exception e) {
			e.printStackTrace();
			return Msg.fail(e.getMessage());
		}
	}
	
	@RequestMapping("getEcharts3")
	@ResponseBody
	public Msg getEcharts3() {
		try {
			Map<String, List> map = pageService.getEcharts3();
			return Msg.success().add("list", map);
		} catch (Exception e) {
			e.printStackTrace();
			return Msg.fail(e.getMessage());
		}
	}
	
	@RequestMapping("getEcharts4")
	@ResponseBody
	public Msg getEcharts4() {
		try {
			int cpuCount = pageService.getEcharts4();
			// The int from the service is returned under the key "list", like the other chart
			// endpoints.
			return Msg.success().add("list", cpuCount);
		} catch (Exception e) {
			e.printStackTrace();
			return Msg.fail(e.getMessage());
		}
	}
	
	@RequestMapping("getEcharts5")
	@ResponseBody
	public Msg getEcharts5() {
		// Initialised before the try so the catch can still answer. If getEcharts5 throws, the
		// client gets a success response with temperature 0, not a failure.
		long temperature = 0;
		try {
			temperature = pageService.getEcharts5();
			return Msg.success().add("temperature", temperature);
		} catch (Exception e) {
			e.printStackTrace();
			return Msg.success().add("temperature", temperature);
		}
	}
	
	@RequestMapping("getEcharts6")
	@ResponseBody
	public Msg getEcharts6() {
		try {
			// Service errors become Msg.fail carrying the exception message, matching getEcharts2
			// to getEcharts4.
			List<String> list = pageService.getEcharts6();
			return Msg.success().add("list", list);
		} catch (Exception e) {
			e.printStackTrace();
			return Msg.fail(e.getMessage());
		}
	}
	
}

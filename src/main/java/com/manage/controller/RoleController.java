/*
 * Exposes role management over HTTP, passing queries and writes to Power_RoleService and Excel
 * import to ImportExcelUtil. Create and update both call checkRoleName first to keep role names
 * unique; update also accepts a match on the role's own id. Each handler calls
 * CacheManager.addExcCount with "noExc" when it completes, and those with a catch call it with
 * "exc". Caught exceptions are answered with a Msg failure, a null or partly filled result, or
 * error text instead of an HTTP error status. The import sends every outcome, including errors, as
 * text with status 200.
 */
package com.manage.controller;

import com.manage.annotation.OptionalLog;
import com.manage.annotation.RequiresPermissions;
import com.manage.entity.Power_Role;
import com.manage.service.ImportExcel.ImportExcelUtil;
import com.manage.service.Power_RoleService;
import com.manage.service.cache.CacheManager;
import com.manage.util.Msg;
import com.manage.util.PageHelper;
import com.manage.vo.ImportExcelEntity;
import com.manage.vo.Power_RoleVo;
import com.manage.vo.Power_UserVo;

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
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.MultipartResolver;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

/**
 * 角色表控制器
 *
 */
@Controller
@RequestMapping("/role")
public class RoleController {

    /**
     * Backs every handler except pageUI and importExcel.
     */
    @Autowired
    Power_RoleService powerRoleService;
    /**
     * 角色分页列表
     */
    @RequiresPermissions("/role/pageUI")
    @RequestMapping("/pageList")
    @ResponseBody
    public PageHelper<Power_RoleVo> list(Power_RoleVo powerRole,HttpServletRequest request) {
        // Created before the try so a failure still returns an object: if findSomeByMore throws,
        // the total set by getTotal stays and the rows stay unset.
        PageHelper<Power_RoleVo> pageHelper = new PageHelper<Power_RoleVo>();

        try {
            // The total and the page rows come from two separate service calls that receive the
            // same filter object and request.
            int total = this.powerRoleService.getTotal(powerRole,request);
            pageHelper.setTotal(total);
            List<Power_RoleVo> list = this.powerRoleService.findSomeByMore(powerRole,request);
            pageHelper.setRows(list);
            CacheManager.addExcCount("noExc");
        } catch (Exception e) {
            CacheManager.addExcCount("exc");
            e.printStackTrace();
        }
        return pageHelper;
    }

    /**
     * 跳转到角色页面
     */
    @OptionalLog(module = "查看",methods = "角色管理页面")
    @RequiresPermissions("/role/pageUI")
    @RequestMapping("/pageUI")
    public String pageUI() {
        CacheManager.addExcCount("noExc");
        return "roleDir/role";
    }

    /**
     * 角色名称验证
     * @param roleName
     * @return
     */
    @RequestMapping("/checkRoleName")
    @ResponseBody
    public Msg checkRoleName(String roleName) {
        try {
            Power_Role role =  this.powerRoleService.checkRoleName(roleName);
            // Recorded as noExc before the branch, so finding that a name already exists still
            // counts as a normal completion.
            CacheManager.addExcCount("noExc");
            // A non-null role means the name is already used, so a name held by any role fails and
            // an unused name succeeds.
            if(null!=role) {
                return Msg.fail("角色名已存在!");
            }
            return Msg.success();
        } catch (Exception e) {
            CacheManager.addExcCount("exc");
            e.printStackTrace();
        }
        // Reached only after checkRoleName throws; a normal lookup has already returned by this
        // point.
        return Msg.fail("验证角色名出错了，请联系系统管理员!");
    }

    /**
     * 单条角色添加
     */
    @OptionalLog(module = "新增",methods = "角色管理", fieldName = "roleName")
    @RequiresPermissions("/role/add")
    @RequestMapping("/add")
    @ResponseBody
    public Msg add(Power_Role powerRole) {
        try {
            // Any existing role with this name blocks the insert. No id comparison is needed
            // because a new role cannot be the match.
            Power_Role role =this.powerRoleService.checkRoleName(powerRole.getRoleName());
            if(null != role){
                return Msg.fail("角色名不能重复!");
            }
            this.powerRoleService.insertSelective(powerRole);
            CacheManager.addExcCount("noExc");
        } catch (Exception e) {
            CacheManager.addExcCount("exc");
            e.printStackTrace();
            return Msg.fail("新增失败，请联系系统管理员!");
        }
        return Msg.success();
    }

    /**
     * 单条角色更新
     */
    @OptionalLog(module = "修改",methods = "角色管理", fieldName = "roleName")
    @RequiresPermissions("/role/update")
    @RequestMapping("/update")
    @ResponseBody
    public Msg update(Power_Role powerRole, HttpServletRequest request) {
        try {
            Power_Role role = this.powerRoleService.checkRoleName(powerRole.getRoleName());
            if(null != role){
                // A match is allowed only when it is the role being edited. Updating role 5 while
                // keeping its own name passes, but renaming role 5 to a name held by role 7 fails.
                // equals compares Integer values, which == would not do for ids outside the small
                // cached range.
                if(!role.getRoleId().equals( powerRole.getRoleId())){
                    return Msg.fail("角色名不能重复!");
                }
            }
            // The request is forwarded along with the edited role, and only a successful update
            // reaches the success reply below.
            this.powerRoleService.updateByPrimaryKeySelective(powerRole, request);
            CacheManager.addExcCount("noExc");
        } catch (Exception e) {
            CacheManager.addExcCount("exc");
            e.printStackTrace();
            return Msg.fail("更新失败，请联系系统管理员!");
        }
        return Msg.success();
    }

    /**
     * 根据id删除角色
     */
    @OptionalLog(module = "删除",methods = "角色管理", fieldName = "roleName",tableName = "power_role")
    @RequiresPermissions("/role/delete")
    @RequestMapping("/delete")
    @ResponseBody
    public Msg delete(Integer roleId) {
        try {
            this.powerRoleService.deleteByPrimaryKey(roleId);
            CacheManager.addExcCount("noExc");
            return Msg.success();
        } catch (Exception e) {
            CacheManager.addExcCount("exc");
            e.printStackTrace();
        }
        // Reached only when the delete throws, and the failure carries no message text.
        return Msg.fail();
    }

    /**
     * 根据id查询角色
     */
    @RequestMapping("/selectRole")
    @ResponseBody
    public Power_Role selectRole(Integer roleId) {
        try {
            Power_Role powerRole = this.powerRoleService.selectByPrimaryKey(roleId);
            CacheManager.addExcCount("noExc");
            return powerRole;
        } catch (Exception e) {
            CacheManager.addExcCount("exc");
            e.printStackTrace();
        }
        // Reached only after an exception, so the client gets an empty result instead of a role.
        return null;
    }


    /**
     * Exports roles matching the filter by letting the service write straight to the response, so
     * the handler returns nothing; exceptions are only counted and printed.
     */
    @OptionalLog(module = "导出excel",methods = "角色管理")
    @RequiresPermissions("/role/export")
    @RequestMapping("/export")
    public void export(Power_RoleVo powerRole, HttpServletResponse response,HttpServletRequest request) {

        try {
            this.powerRoleService.export(powerRole,response,request);
            CacheManager.addExcCount("noExc");
        } catch (Exception e) {
            CacheManager.addExcCount("exc");
            e.printStackTrace();
        }
    }

    /**
     * 角色下拉框数据
     */
    @RequestMapping("/selectList")
    @ResponseBody
    public List<Power_RoleVo> selectList(HttpServletRequest request) {
        try {
            // Dropdown entries come from selectListByPower with the current request and are
            // returned as the JSON body; after an exception the body is null instead.
            List<Power_RoleVo>power_roles = this.powerRoleService.selectListByPower(request);
            CacheManager.addExcCount("noExc");
            return power_roles;
        } catch (Exception e) {
            CacheManager.addExcCount("exc");
            e.printStackTrace();
        }
        return null;

    }

    /**
     * excel数据批量导入
     *
     * @return
     */

    @OptionalLog(module = "导入excel",methods = "角色管理")
    @RequiresPermissions("/role/importExcel")
    @RequestMapping(value = "/importExcel",method = RequestMethod.POST )
    @ResponseBody
    public ResponseEntity<String> importExcel(HttpServletRequest request){
        OutputStream os = null;
        HttpHeaders responseHeaders = new HttpHeaders();
        // text/html with UTF-8 is set once and used by every return, including the error branch,
        // so the non-ASCII messages below are sent as UTF-8.
        responseHeaders.setContentType(new MediaType("text","html", Charset.forName("UTF-8")));
        try {
            // The multipart body is parsed here with a resolver built from the servlet context,
            // and the uploaded file is read from the form field upfile.
            MultipartResolver resolver = new CommonsMultipartResolver(request.getSession().getServletContext());
            MultipartHttpServletRequest multipartRequest = resolver.resolveMultipart(request);
            MultipartFile multipartFile = multipartRequest.getFile("upfile");
            // Both arrays have five entries and are passed side by side to fileImport, with names
            // aligned by position: roleName with judgeRoleName, through effective with
            // convertEffective. Adding a field means adding an entry to both at the same index.
            String[] fieldNames = new String[]{"roleName", "remark", "showRecord", "downloadRecord","effective"};
            String[] judgeMethods = new String[]{"judgeRoleName","judgeRemark", "judgeShowRecord","judgeDownloadRecord","convertEffective"};
            // Pre-filled role holding audit values: the creator and updater are the session user's
            // name, and both dates are today's date formatted as yyyy-MM-dd.
            Power_Role role = new Power_Role();
            SimpleDateFormat  fmt = new SimpleDateFormat("yyyy-MM-dd");
            Power_UserVo power_userVo = (Power_UserVo) request.getSession().getAttribute("CURRENT_USER");
            role.setCreater(power_userVo.getUserName());
            role.setUpdater(power_userVo.getUserName());
            role.setCreateDate(fmt.format(new Date()));
            role.setUpdateDate(fmt.format(new Date()));

            // Set up before fileImport with the mapper name, the pre-filled role and the entity
            // class, because fileImport itself receives only the file and the two arrays.
            ImportExcelUtil.newInstance("power_RoleMapper", role, Power_Role.class);
            ImportExcelEntity excelEntity = ImportExcelUtil.fileImport(multipartFile, fieldNames, judgeMethods);
            // Multipart cleanup runs only on this path; an exception thrown earlier jumps straight
            // to the catch.
            resolver.cleanupMultipart(multipartRequest);
            CacheManager.addExcCount("noExc");
            // Zero successes and zero failures means the import produced no rows, which is
            // reported as 无数据!.
            if (excelEntity.getSuccessCount() == 0 && excelEntity.getWrongCount() == 0) {
                return new ResponseEntity<String>("无数据!", responseHeaders, HttpStatus.OK);
            } else if (excelEntity.getWrongCount() == 0) {
                // A full success, with no wrong rows, is signalled by a null body.
                return new ResponseEntity<String>(null, responseHeaders, HttpStatus.OK);
            } else {
                // The reply starts with the workbook key and an @ separator, followed by the
                // counts; for example, 8 imported and 2 wrong gives key@已成功导入8条,失败2条,随后将导出错误记录!
                String msgStr = excelEntity.getWorkBookKey() + "@已成功导入" + excelEntity.getSuccessCount() + "条,失败" + excelEntity.getWrongCount() + "条,随后将导出错误记录!";
                return new ResponseEntity<String>(msgStr, responseHeaders, HttpStatus.OK);
            }
        }catch (Exception e){
            CacheManager.addExcCount("exc");
            // Errors still return status 200, with the exception's message as the whole body.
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

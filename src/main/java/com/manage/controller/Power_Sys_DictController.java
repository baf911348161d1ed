/*
 * Spring MVC controller for the dictionary tree of hospitals and the systems under them, each
 * system tied to zero or more departments. Every handler hands its work to Power_Sys_DictService,
 * or for a few lookups to Power_Sys_DictMapper or Power_DeptService. It then reports the outcome
 * to CacheManager as "noExc" or "exc". When a handler catches an exception it prints the stack
 * trace and returns null, a failing Msg or the view name. The add endpoint does both insert and
 * update with duplicate checks, and dictManagePage fills the model for the edit iframe.
 */
package com.manage.controller;

import com.manage.annotation.RequiresPermissions;
import com.manage.dao.Power_Sys_DictMapper;
import com.manage.entity.Power_Sys_Dict;
import com.manage.entity.Power_User;
import com.manage.service.Power_DeptService;
import com.manage.service.Power_Sys_DictService;
import com.manage.service.cache.CacheManager;
import com.manage.util.Msg;
import com.manage.vo.Power_DeptVo;
import com.manage.vo.Power_Sys_DictVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 字典操作
 *
 */
@Controller
@RequestMapping(value = "/dict")
public class Power_Sys_DictController {

    /**
     * Service used by every handler for queries, inserts, updates, duplicate checks and export.
     */
    @Autowired
    Power_Sys_DictService powerSysDictService;
    @Autowired
    Power_DeptService deptService;
    /**
     * Used directly by add for the single-department duplicate lookup and to read the newest id
     * after a batch insert.
     */
    @Autowired
    Power_Sys_DictMapper sysDictMapper;

    @RequiresPermissions("/dict/pageUI")
    @RequestMapping(value = "/pageUI")
    public String pageUI() {
        // Only the view name is returned here, so the call is always counted as "noExc".
        CacheManager.addExcCount("noExc");
        return "dictDir/dict";
    }

    /**
     * 查询所有医院数据
     *
     * @return
     */
    @RequestMapping(value = "/selectHosList")
    @ResponseBody
    public List<Power_Sys_Dict> selectHosList(HttpServletRequest request) {
        try {
            List<Power_Sys_Dict> power_sys_dicts = powerSysDictService.selectHosList(request);
            CacheManager.addExcCount("noExc");
            return power_sys_dicts;
        } catch (Exception e) {
            CacheManager.addExcCount("exc");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 查询所有字典所有数据
     *
     * @return
     */
    @RequestMapping(value = "/selectList")
    @ResponseBody
    public List<Power_Sys_Dict> selectList() {
        try {
            List<Power_Sys_Dict> power_sys_dicts = powerSysDictService.selectList();
            CacheManager.addExcCount("noExc");
            return power_sys_dicts;
        } catch (Exception e) {
            CacheManager.addExcCount("exc");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 根据id查询字典对象
     *
     * @param dictId
     * @return
     */
    @RequestMapping(value = "/selectDict")
    @ResponseBody
    public Power_Sys_Dict selectDict(Integer dictId) {
        try {
            Power_Sys_Dict power_sys_dict = powerSysDictService.selectByPrimaryKey(dictId);
            CacheManager.addExcCount("noExc");
            return power_sys_dict;
        } catch (Exception e) {
            CacheManager.addExcCount("exc");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 验证医院名称
     *
     * @param hospitalName
     * @return
     */
    @RequestMapping(value = "/checkHospitalName")
    @ResponseBody
    public Msg checkHospitalName(String hospitalName) {
        try {
            Power_Sys_DictVo dictVo = powerSysDictService.checkHospitalName(hospitalName);
            CacheManager.addExcCount("noExc");
            // A non-null result means some record already uses this name, so the check fails. A
            // null result means the name is free.
            if (dictVo != null) {
                return Msg.fail("医院名称已存在");
            } else {
                return Msg.success();
            }
        } catch (Exception e) {
            CacheManager.addExcCount("exc");
            e.printStackTrace();
            return Msg.fail("验证失败,请联系系统管理员");
        }

    }

    /**
     * 添加字典信息
     *
     * @param powerSysDict dictId为null新增, 否则更新
     * @return Msg对象
     */
    @RequiresPermissions("/dict/add")
    @RequestMapping(value = "/add")
    @ResponseBody
    public Msg add(Power_Sys_DictVo powerSysDict, HttpServletRequest request) {
        // The branches are taken in this order. With dictId null, a non-blank hospitalName inserts
        // a hospital, and otherwise a system is inserted into one or many departments. With dictId
        // set, a non-blank hospitalName updates a hospital, and otherwise a system is updated.
        try {
            //新增数据
            if (powerSysDict.getDictId() == null) {
                //新增医院信息,医院名称不能重复
                if (StringUtils.isNoneBlank(powerSysDict.getHospitalName())) {
                    //医院名称验证
                    Power_Sys_DictVo dictVo = powerSysDictService.checkHospitalName(powerSysDict.getHospitalName());
                    if (dictVo != null) {
                        return Msg.fail("医院名称不能重复!");
                    }
                    powerSysDictService.insertSelective(powerSysDict, request);
                    // The returned id is read back from powerSysDict after the insert, so it is
                    // whatever value the insert left in that field.
                    Integer dictId = powerSysDict.getDictId();
                    CacheManager.addExcCount("noExc");
                    return Msg.success().add("dictId", dictId);
                }
                //科室这里不能重复校验
                String deptIds = powerSysDict.getDeptIds();
                //为空插入内置系统
                if (StringUtils.isBlank(deptIds)) {
                    // A blank list becomes "-999", the placeholder for built-in systems that have
                    // no department. This also lets Integer.valueOf below succeed.
                    deptIds = "-999";
                }
                //一个科室时在此验证, 多个科室在方法内验证
                if (!deptIds.contains(",")) {
                    // For a single id such as "12", a system flag already used under the same
                    // parent and department is rejected here. A list such as "12,15" skips this
                    // check and relies on the count returned by simpleInsertDict.
                    List<Power_Sys_Dict> deptBySysFlagList = sysDictMapper
                            .selectDeptIdByParentIdAndSysFlag(powerSysDict.getParentId(), powerSysDict.getSysFlag(), deptIds);
                    //科室内不能重复系统标识
                    if (null != deptBySysFlagList && !deptBySysFlagList.isEmpty()) {
                        return Msg.fail("系统标识已存在!");
                    }
                }
                //多个权限科室时批量插入
                if (StringUtils.isNoneBlank(deptIds) && deptIds.contains(",")) {
                    int count = powerSysDictService.simpleInsertDict(powerSysDict, deptIds, request);
                    //返回0表示系统已存在
                    if (count == 0) {
                        return Msg.fail("系统已存在!");
                    }
                    //获取最新id
                    int dictLastId = sysDictMapper.selectLastDict();
                    powerSysDict.setDictId(dictLastId);
                } else {
                    //单个权限科室或者默认非科室系统插入
                    powerSysDict.setDeptId(Integer.valueOf(deptIds));
                    powerSysDictService.insertSelective(powerSysDict, request);
                }
                CacheManager.addExcCount("noExc");
                return Msg.success().add("dictId", powerSysDict.getDictId());
            }
            //更新数据
            //更新医院信息
            if (StringUtils.isNoneBlank(powerSysDict.getHospitalName())) {
                Power_Sys_DictVo dictVo = powerSysDictService.checkHospitalName(powerSysDict.getHospitalName());
                // On update, a record may keep its own name, so only a match with a different
                // dictId counts as a duplicate. Objects.equals also copes with null ids.
                if (dictVo != null && !Objects.equals(dictVo.getDictId(), powerSysDict.getDictId())) {
                    return Msg.fail("医院名称已存在!");
                }
                powerSysDictService.updateByPrimaryKeySelective(powerSysDict, request);
                CacheManager.addExcCount("noExc");
                return Msg.success().add("dictId", powerSysDict.getDictId());
            }
            //更新非医院信息
            //更新sys_flag或者sys_name重复
            //科室id为null,存在内置系统
            Integer deptId = powerSysDict.getDeptId();
            if (null == deptId) {
                // Same -999 placeholder as the insert path, so a system without a department is
                // checked against the built-in systems.
                deptId = -999;
            }

            //科室内不能更新重复系统标识和名称
            List<Power_Sys_Dict> flagExists = powerSysDictService.checkSysFlagOrSysNameByDeptId(powerSysDict.getSysFlag(), null, deptId.toString());
            //科室有标识相同判断
            if (null != flagExists && !flagExists.isEmpty()) {
                Boolean flagExist = false;
                for (int i = 0; i < flagExists.size(); i++) {
                    //找出dictId不同但sys_flag相同
                    if (!flagExists.get(i).getDictId().equals(powerSysDict.getDictId())) {
                        flagExist = true;
                    }
                }
                if (flagExist) {
                    return Msg.fail("系统标识已存在!");
                }
            }
            List<Power_Sys_Dict> sysNameExists = powerSysDictService.checkSysFlagOrSysNameByDeptId(null, powerSysDict.getSysName(), deptId.toString());
            if (null != sysNameExists && !sysNameExists.isEmpty()) {
                Boolean sysNameExist = false;
                for (int i = 0; i < sysNameExists.size(); i++) {
                    if (!sysNameExists.get(i).getDictId().equals(powerSysDict.getDictId())) {
                        sysNameExist = true;
                    }
                }
                if (sysNameExist) {
                    return Msg.fail("系统名称已存在!");
                }
            }
            //权限系统将dept_id置空
            if (StringUtils.isNoneBlank(powerSysDict.getSysType())
                    && "权限系统".equals(powerSysDict.getSysType())) {
                // A record of type 权限系统 is sent to the update with deptId null, replacing the
                // placeholder or any bound value.
                powerSysDict.setDeptId(null);
            }
            powerSysDictService.updateByPrimaryKeySelective(powerSysDict, request);
            CacheManager.addExcCount("noExc");
            return Msg.success().add("dictId", powerSysDict.getDictId());
        } catch (Exception e) {
            CacheManager.addExcCount("exc");
            e.printStackTrace();
            return Msg.fail("添加失败,请联系系统管理员!");
        }
    }


    /**
     * 更新字典信息
     *
     * @param powerSysDict dictId
     * @return Msg对象
     */
    @RequiresPermissions("/dict/update")
    @RequestMapping(value = "/update")
    @ResponseBody
    public Msg update(@RequestBody Power_Sys_Dict powerSysDict, HttpServletRequest request) {
        try {
            // Unlike add, this binds a JSON body and runs no duplicate checks before updating.
            powerSysDictService.updateByPrimaryKeySelective(powerSysDict, request);
            CacheManager.addExcCount("noExc");
            return Msg.success();
        } catch (Exception e) {
            CacheManager.addExcCount("exc");
            e.printStackTrace();
            return Msg.fail("更新失败,请联系系统管理员!");
        }
    }

    /**
     * 删除字典数据
     *
     * @param dictId
     * @return Msg对象
     */
    @RequiresPermissions("/dict/delete")
    @RequestMapping(value = "/delete")
    @ResponseBody
    public Msg delete(Integer dictId) {
        try {
            // The id is passed straight to the service with no existence check in this method.
            powerSysDictService.deleteByPrimaryKey(dictId);
            CacheManager.addExcCount("noExc");
            return Msg.success();
        } catch (Exception e) {
            CacheManager.addExcCount("exc");
            e.printStackTrace();
            return Msg.fail("更新失败,请联系系统管理员!");
        }
    }


    /**
     * 查询所有字典类型
     *
     * @return
     */
    @RequestMapping(value = "/selectType")
    @ResponseBody
    public List<Power_Sys_DictVo> selectType() {
        try {
            List<Power_Sys_DictVo> power_sys_dictVos = powerSysDictService.selectSysType();
            CacheManager.addExcCount("noExc");
            return power_sys_dictVos;
        } catch (Exception e) {
            CacheManager.addExcCount("exc");
            e.printStackTrace();
            return null;
        }

    }


    /**
     * 导出字典信息excel
     */
    @RequestMapping(value = "/export")
    public void download(HttpServletResponse response) {
        try {
            // The service writes the Excel output into the response itself. The method returns
            // void, so no view is rendered, and a failure is only logged.
            powerSysDictService.export(response);
            CacheManager.addExcCount("noExc");
        } catch (Exception e) {
            CacheManager.addExcCount("exc");
            e.printStackTrace();
        }
    }

    @RequestMapping(value = "/getHospitalByParentId")
    @ResponseBody
    public Msg getHospitalByParentId(Integer dictId) {
        try {
            // A bare fail means a 权限系统 already exists under this dictId. Success means one may
            // still be added.
            Power_Sys_DictVo powerSysExist = powerSysDictService.getHospitalByParentId(dictId, "权限系统");
            CacheManager.addExcCount("noExc");
            //权限系统已存在
            if (null != powerSysExist) {
                return Msg.fail();
            }
            return Msg.success();
        } catch (Exception e) {
            CacheManager.addExcCount("exc");
            e.printStackTrace();
            return Msg.fail("查询失败,请联系系统管理员!");
        }
    }

    /**
     * 字典树子dictId
     *
     * @param level
     * @param operFlag add&& edit
     * @param selfId
     * @param deptId
     * @param model
     * @return
     */
    @RequestMapping(value = "/dictManagePage")
    public String dictManagePage(Integer level, String operFlag, Integer selfId, Integer deptId, Model model, HttpServletRequest request) {
        //获取子dictId页面
        try {
            // Starts as an empty VO so the model always gets a hospital attribute. The record is
            // loaded from selfId only when level is not 0.
            Power_Sys_DictVo hospital = new Power_Sys_DictVo();
            if (null != selfId && level != 0) {
                hospital = powerSysDictService.selectByPrimaryKey(selfId);
            }

            //编辑时层级减一
            if (StringUtils.isNoneBlank(operFlag) && "edit".equals(operFlag)
                    && (null != level && level > 0)) {
                // For example, editing at level 2 turns level into 1, so the rest of the method
                // treats the edited node at its parent's level.
                level -= 1;
            }
            model.addAttribute("hospital", hospital);
            //新增子级系统和科室
            if (selfId != null && level != 0) {
                //可选的系统类型
                List<String> sysTypes = new ArrayList<>();
                //权限科室
                Power_Sys_DictVo dict = new Power_Sys_DictVo();
                //编辑非医院节点时回显当前字典
                if (!hospital.getDictId().equals(hospital.getParentId())
                        && StringUtils.isNoneBlank(operFlag)
                        && "edit".equals(operFlag)) {
                    dict = hospital;
                    model.addAttribute("dict", dict);
                }
                //判断能否添加权限系统
                if ((level != 0 && selfId >= 0) || selfId == -100) {
                    Power_Sys_DictVo powerSysExist = powerSysDictService.getHospitalByParentId(selfId, "权限系统");
                    if ((null == powerSysExist && level != 2)
                            || "权限系统".equals(hospital.getSysType())) {
                        //当前是权限系统||不存在权限系统可以加
                        sysTypes.add("权限系统");
                    }
                }
                // These fixed types are added in every case, after the optional 权限系统 entry.
                sysTypes.add("档案管理系统");
                sysTypes.add("档案归档系统");
                sysTypes.add("复印预约系统");
                sysTypes.add("科研系统");
                sysTypes.add("其它");
                model.addAttribute("sysTypes", sysTypes);
                //新增子级修改hos为获取的hospital信息
                if (hospital != null) {
                    // selfId switches from the node id to its hospital id, so departments are
                    // looked up per hospital. dict's sysFlag stays null unless a non-hospital node
                    // is being edited.
                    selfId = hospital.getHospitalId();
                }
                //按医院和系统标识获取科室信息
                List<Power_DeptVo> depts = deptService.selectDeptByDictId(selfId, dict.getSysFlag());
                model.addAttribute("depts", depts);
            }

            //获取医院信息
            List<Power_Sys_Dict> hospitals = powerSysDictService.selectHosList(request);
            model.addAttribute("hospitals", hospitals);
            //获取层级
            model.addAttribute("level", level);
            //添加用户信息
            Power_User user = (Power_User) request.getSession().getAttribute("CURRENT_USER");
            model.addAttribute("user", user);
            model.addAttribute("operFlag", operFlag);
            if (null != deptId) {
                //科室id取负值
                deptId = -deptId;
            }
            model.addAttribute("deptId", deptId);
            CacheManager.addExcCount("noExc");
        } catch (Exception e) {
            CacheManager.addExcCount("exc");
            e.printStackTrace();
        }
        // The view name is returned even after an exception, in which case the model may hold only
        // some of the attributes.
        return "dictDir/dictManageIframe";
    }

    /**
     * 验证科室内系统标识和名称
     *
     * @param sysFlag 系统标识
     * @param sysName 系统名称
     * @param deptIds 科室id
     * @return Msg对象
     */
    @RequestMapping(value = "/checkSysFlagOrSysNameByDeptId")
    @ResponseBody
    public Msg checkSysFlagOrSysNameByDeptId(String sysFlag, String sysName, String deptIds) {
        try {
            if (StringUtils.isBlank(deptIds)) {
                // Same -999 placeholder as add, so a blank department list is checked against the
                // built-in systems.
                deptIds = "-999";
            }
            List<Power_Sys_Dict> dicts = powerSysDictService.checkSysFlagOrSysNameByDeptId(sysFlag, sysName, deptIds);
            CacheManager.addExcCount("noExc");
            if (null != dicts && !dicts.isEmpty()) {
                // When sysFlag is given, any match is reported as a flag clash. Otherwise it is
                // reported as a name clash, so callers should send one field per call.
                if (StringUtils.isNoneBlank(sysFlag)) {
                    return Msg.fail("系统标识已存在!");
                }
                return Msg.fail("系统名称已存在!");
            }
            return Msg.success();
        } catch (Exception e) {
            CacheManager.addExcCount("exc");
            e.printStackTrace();
            return Msg.fail("验证失败，请联系系统管理员!");
        }
    }

}

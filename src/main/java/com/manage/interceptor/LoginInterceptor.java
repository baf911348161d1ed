/*
 * Guards each handled request before its controller runs. Root URIs are forwarded to the login
 * page. For other requests, the first path segment after the context path is used to refresh a
 * per-session timestamp and to look up an exclusion list in config/config.properties. Requests
 * that are not excluded need a session "token" whose decoded form is a key held in CacheManager.
 * When the handler method carries RequiresPermissions and the session user's role id is neither 0
 * nor -100, powerUserService decides access, and a refusal throws PermissionsException. Every
 * false return follows a forward to /login, which stops the handler chain.
 */
package com.manage.interceptor;

import com.manage.annotation.RequiresPermissions;
import com.manage.controller.PermissionsException;
import com.manage.encrypt.Base64;
import com.manage.encrypt.MD5;
import com.manage.entity.Power_User;
import com.manage.service.Power_UserService;
import com.manage.service.cache.Cache;
import com.manage.service.cache.CacheManager;

import java.io.InputStream;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.AntPathMatcher;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 *  登录拦截
 */
public class LoginInterceptor implements HandlerInterceptor {

    @Autowired
    Power_UserService powerUserService;

    @Override
    public boolean preHandle(HttpServletRequest request,
                             HttpServletResponse response, Object handler) throws Exception {
        String ctx = request.getServletContext().getContextPath();
        String url = request.getRequestURI();
        // The root check uses the raw URI before the context path is stripped, so "/power/"
        // matches only as the whole literal URI.
        if("/power/".equals(url) || "/".equals(url)){
            request.getRequestDispatcher("/login").forward(request, response);
            return false;
        }
        url = url.replace(ctx, "");
        String[] s = url.split("/");
        String parentUrl = "";
        if(!"/".equals(url)){
            // Example: with context "/power" and URI "/power/user/list", url becomes "/user/list",
            // the split gives ["", "user", "list"], and parentUrl is "/user". Only this first
            // segment is checked against exclusions.
            parentUrl = "/"+s[1];
        }
        if(!"/getSessionRemainingTime".equals(parentUrl)){
            // Each request except the remaining-time query stores the current time under the
            // session id, so polling that endpoint does not count as activity.
            request.getSession().setAttribute(request.getSession().getId(), System.currentTimeMillis());
        }
        // Excluded paths skip the token and permission checks entirely and get a wildcard CORS
        // header.
        if(excludes(parentUrl, "releaseRequest", request)){
            //添加跨域访问，用于不同域名访问控制（请注意同源策略）
            response.setHeader("Access-Control-Allow-Origin", "*");
            return true;
        }
        String token = (String) request.getSession().getAttribute("token");
        if(StringUtils.isNoneBlank(token)) {
            // The session token is Base64-decoded and passed through MD5.JM to form the cache key.
            // No cache entry for that key means the request is forwarded to login.
            token = MD5.JM(Base64.decode(token));
            Cache cache = CacheManager.getCacheInfo(token);
            if (cache != null) {
                RequiresPermissions permissions = handler instanceof HandlerMethod ? ((HandlerMethod) handler).getMethodAnnotation(RequiresPermissions.class) : null;
                Power_User user = (Power_User) request.getSession().getAttribute("CURRENT_USER");
                // Role ids 0 and -100 bypass the menu check. For other roles, the annotation's
                // value is checked as a menu url against the user's id.
                if (permissions != null && user.getRoleId() != 0 && user.getRoleId() != -100 && !isHasAuthority(permissions.value(), user)) {
                    throw new PermissionsException();
                }
                return true;
            } else {
                request.getRequestDispatcher("/login").forward(request, response);
                return false;
            }
        }else {
            request.getRequestDispatcher("/login").forward(request, response);
            return false;
        }
    }

    @Override
    public void postHandle(HttpServletRequest httpServletRequest,
                           HttpServletResponse httpServletResponse, Object o, ModelAndView modelAndView)
            throws Exception {

    }

    @Override
    public void afterCompletion(HttpServletRequest httpServletRequest,
                                HttpServletResponse httpServletResponse, Object o, Exception e)
            throws Exception {

    }

    /**
     * 读取类路径下 /config/config.properties 中 key 对应的url（逗号分隔，支持Ant风格匹配），
     * 匹配上的url不需要登录校验，直接放行
     */
    private boolean excludes(String url,String key,HttpServletRequest request) {
        // The properties file is read again on every call. A load failure is only printed, leaving
        // props empty.
        Properties props = new Properties();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try (InputStream in = loader.getResourceAsStream("config/config.properties")) {
            props.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String value = props.getProperty(key);

        // The Ant-pattern branch runs only when the value contains a comma. A single entry is
        // compared by exact equality, so "releaseRequest=/login" matches parentUrl "/login", but
        // "/log*" on its own would not match it.
        if (value!=null&&!"/".equals(value) && value.indexOf(",")!=-1) {
            String[] values =value.split(",");
            AntPathMatcher matcher = new AntPathMatcher();
            for (String v : values) {
                if(matcher.match(v, url)){
                    return true;
                }
            }
        }else{
            if(value.equals(url)){
                return true;
            }
        }
        return false;
    }

    /**
     * 判断用户是否有权限得到该资源
     */
    private boolean isHasAuthority(String url,Power_User power_user){
        if(!powerUserService.validUserRoleMenu(url,power_user.getUserId())){
            return false;
        }else{
            return true;
        }
    }

}

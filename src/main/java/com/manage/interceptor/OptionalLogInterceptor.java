/*
 * Spring MVC interceptor that writes one log row per completed call to a handler method carrying
 * OptionalLog, taking title and content from the annotation and creator and client address from
 * the session and request.
 */
package com.manage.interceptor;

import com.manage.annotation.OptionalLog;
import com.manage.entity.Power_Log;
import com.manage.entity.Power_User;
import com.manage.service.LogService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * 操作日志：带 @OptionalLog 的方法执行后写入一条日志
 */
public class OptionalLogInterceptor implements HandlerInterceptor {

    @Autowired
    private LogService logService;

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        if (!(handler instanceof HandlerMethod)) {
            return;
        }
        OptionalLog optionalLog = ((HandlerMethod) handler).getMethodAnnotation(OptionalLog.class);
        // Passing false avoids creating a session; requests without one are not logged.
        HttpSession session = request.getSession(false);
        if (optionalLog == null || session == null) {
            return;
        }
        Power_User user = (Power_User) session.getAttribute("CURRENT_USER");
        Power_Log log = new Power_Log();
        log.setLogTitle(optionalLog.module());
        log.setLogContent(optionalLog.methods());
        log.setCreater(user == null ? null : user.getUserName());
        log.setIp(request.getRemoteAddr());
        logService.insert(log);
    }
}

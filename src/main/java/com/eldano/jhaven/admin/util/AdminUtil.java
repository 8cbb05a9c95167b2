package com.eldano.jhaven.admin.util;

import org.apache.commons.lang.StringUtils;
import org.ifmc.qms.session.ISession;
import org.ifmc.qms.session.SessionManager;

/**
 * Administration helpers.
 */
public class AdminUtil {

	/**
	 * True only when the current session's "isAdmin" attribute equals "true", ignoring case.
	 * Without a session it is false.
	 */
	public static boolean isAdmin() {
		ISession session = SessionManager.newInstance().getCurrentSession();
		return session != null
				&& StringUtils.equalsIgnoreCase((String)session.getAttribute("isAdmin"), Boolean.TRUE.toString());
	}
}

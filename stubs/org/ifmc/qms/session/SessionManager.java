package org.ifmc.qms.session;

/**
 * Stand-in for the framework's session manager: holds the session that the login set.
 */
public class SessionManager {
	private static ISession currentSession;

	public static SessionManager newInstance() {
		return new SessionManager();
	}

	public ISession getCurrentSession() {
		return currentSession;
	}

	public void setCurrentSession(ISession session) {
		currentSession = session;
	}
}

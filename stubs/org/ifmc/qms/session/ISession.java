package org.ifmc.qms.session;

/**
 * Stand-in for the framework's session of the logged-in user.
 */
public interface ISession {

	Object getAttribute(String name);
}

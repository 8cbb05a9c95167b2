package org.ifmc.qms.database.model.database;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the framework's SQL file: its URL, and its statements, which end with ";".
 */
public class Script {
	private final String location;

	public Script(String location) {
		this.location = location;
	}

	public String getLocation() {
		return location;
	}

	public List<String> getStatement() throws IOException {
		List<String> statements = new ArrayList<String>();
		try (InputStream in = new URL(location).openStream()) {
			for (String statement : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
				if (!statement.isBlank()) {
					statements.add(statement.trim());
				}
			}
		}
		return statements;
	}
}

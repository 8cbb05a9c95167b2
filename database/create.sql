CREATE TABLE application_property (name VARCHAR(64) NOT NULL PRIMARY KEY, value VARCHAR(255));
INSERT INTO application_property (name, value) VALUES ('VERSION', '1.1.0');
CREATE TABLE backup_history (archive VARCHAR(255) NOT NULL PRIMARY KEY, created TIMESTAMP NOT NULL);

CREATE TABLE backup_history (archive VARCHAR(255) NOT NULL PRIMARY KEY, created TIMESTAMP NOT NULL);
UPDATE application_property SET value = '1.1.0' WHERE name = 'VERSION';

INSERT INTO user (name, password, type, auth) VALUES ('admin', '21232f297a57a5a743894a0e4a801fc3', 2, 2);

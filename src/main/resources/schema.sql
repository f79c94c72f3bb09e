-- The module's own tables (the engine creates its ACT_* tables itself).

CREATE TABLE IF NOT EXISTS IBPS_BPM_GUIDE (
	ID_ VARCHAR(64) NOT NULL PRIMARY KEY,
	DEF_ID_ VARCHAR(64),
	CONTENT_ CLOB
);

CREATE TABLE IF NOT EXISTS tb_admin (
    id INT AUTO_INCREMENT PRIMARY KEY,
    status INT NOT NULL DEFAULT 0,
    name VARCHAR(255),
    serial VARCHAR(128),
    fingerprint VARCHAR(64),
    certificate TEXT,
    certificate2 TEXT,
    certificate3 TEXT,
    role_type INT NOT NULL DEFAULT 0,
    create_by INT NOT NULL DEFAULT 0,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tb_project (
    id INT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255),
    description VARCHAR(1024),
    app_key VARCHAR(64),
    app_secret VARCHAR(64),
    parent_id INT NOT NULL DEFAULT 0,
    project_type INT NOT NULL DEFAULT 0,
    create_by INT NOT NULL DEFAULT 0,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tb_admin_project_mapping (
    id INT AUTO_INCREMENT PRIMARY KEY,
    admin_id INT NOT NULL DEFAULT 0,
    parent_project_id INT NOT NULL DEFAULT 0,
    project_id INT NOT NULL DEFAULT 0,
    create_by INT NOT NULL DEFAULT 0,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tb_certificate (
    id INT AUTO_INCREMENT PRIMARY KEY,
    holder_id VARCHAR(64),
    status INT NOT NULL DEFAULT 0,
    cn VARCHAR(255),
    subject VARCHAR(1024),
    issuer VARCHAR(1024),
    serial VARCHAR(128),
    not_before DATETIME,
    not_after DATETIME,
    fingerprint VARCHAR(64),
    certificate TEXT,
    project_id INT,
    parent_project_id INT,
    privk TEXT,
    create_by INT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tb_seal_info (
    id INT AUTO_INCREMENT PRIMARY KEY,
    holder_id VARCHAR(64),
    es_id VARCHAR(64),
    seal_info MEDIUMTEXT,
    seal_signer_name VARCHAR(1024),
    seal_signer_fingerprint VARCHAR(64),
    sign_info TEXT,
    seal_maker_name VARCHAR(255),
    seal_maker_fingerprint VARCHAR(64),
    seal_maker_id INT,
    project_id INT,
    description VARCHAR(1024),
    standard INT,
    log_time DATETIME DEFAULT CURRENT_TIMESTAMP
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tb_stamp (
    id INT AUTO_INCREMENT PRIMARY KEY,
    holder VARCHAR(1024),
    certificate_fingerprint VARCHAR(64),
    seal_type INT NOT NULL DEFAULT 0,
    stamp_type VARCHAR(32),
    stamp_width INT NOT NULL DEFAULT 0,
    stamp_height INT NOT NULL DEFAULT 0,
    mode INT NOT NULL DEFAULT 0,
    thumbnail MEDIUMBLOB,
    stream MEDIUMBLOB,
    status INT NOT NULL DEFAULT 0,
    description VARCHAR(1024),
    signature TEXT,
    create_by INT NOT NULL DEFAULT 0,
    alias_name VARCHAR(255),
    stamp_id VARCHAR(64),
    seal_pwd VARCHAR(255),
    seal MEDIUMTEXT,
    valid_start DATETIME,
    valid_end DATETIME,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tb_log (
    id INT AUTO_INCREMENT PRIMARY KEY,
    operation VARCHAR(255),
    type INT,
    target VARCHAR(1024),
    ip VARCHAR(255),
    msg TEXT,
    result VARCHAR(32),
    operate_by INT,
    operate_by_name VARCHAR(255),
    sign TEXT,
    log_time DATETIME DEFAULT CURRENT_TIMESTAMP
) DEFAULT CHARSET = utf8mb4;

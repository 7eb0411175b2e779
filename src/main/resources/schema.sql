-- 元数据表
create table df_database (
    id bigint auto_increment primary key,
    code varchar(64) not null unique
);

create table df_sql (
    id bigint auto_increment primary key,
    sql_text varchar(4000) not null,
    database_code varchar(64) not null
);

create table df_table (
    id bigint auto_increment primary key,
    table_name varchar(64) not null,
    database_code varchar(64) not null
);

create table df_view_model (
    id bigint auto_increment primary key,
    code varchar(64) not null unique,
    script varchar(4000)
);

-- 数据源为SQL（sql_id）或单表（table_id）
create table df_view_model_data_source (
    view_model_id bigint primary key,
    sql_id bigint,
    table_id bigint
);

-- mandatory为0时必填；criteria_rule为1时条件可选；validation_rule_type为1文本、2数字、3日期
create table df_view_model_cha (
    id bigint auto_increment primary key,
    view_model_id bigint not null,
    mapping_field varchar(64) not null,
    is_result boolean not null,
    criteria_rule varchar(1),
    mandatory varchar(1),
    max_cardinality bigint,
    validation_rule_type varchar(1),
    default_value varchar(255)
);

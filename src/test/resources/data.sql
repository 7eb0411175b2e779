create table t_user (
    id bigint auto_increment primary key,
    name varchar(32),
    age int,
    birthday date,
    status varchar(8)
);
insert into t_user (id, name, age, birthday, status) values
    (1, 'Ann', 30, '1990-01-01', 'new'), (2, 'Ben', 31, '1990-02-01', 'new'), (3, 'Cid', 32, '1990-03-01', 'new'),
    (4, 'Dan', 40, '1980-01-01', 'new'), (5, 'Eve', 41, '1980-02-01', 'new'), (6, 'Fay', 42, '1980-03-01', 'new'),
    (7, 'Gus', 43, '1980-04-01', 'new'), (10, 'Qa', 20, '2000-01-10', 'q'), (11, 'Qb', 21, '2000-02-10', 'q'),
    (12, 'Qc', 22, '2000-03-10', 'q'), (13, 'R$d', 23, '2000-04-10', 'q');

insert into df_database (id, code) values (1, 'business');
insert into df_table (id, table_name, database_code) values (1, 't_user', 'business');
insert into df_sql (id, sql_text, database_code) values
    (1, 'update t_user set status = #{status} where id in (#{ids}) and age > #{minAge}', 'business'),
    (2, 'delete from t_user where id = #{id} and name = #{name}', 'business');
insert into df_view_model (id, code, script) values
    (1, 'user', null), (2, 'userChecked', 'age < 100'), (3, 'userStatus', null), (4, 'userDelete', 'id != 99');
insert into df_view_model_data_source (view_model_id, sql_id, table_id) values (1, null, 1), (2, null, 1), (3, 1, null), (4, 2, null);
insert into df_view_model_cha (view_model_id, mapping_field, is_result, criteria_rule, mandatory, max_cardinality, validation_rule_type, default_value) values
    (1, 'name', false, null, '0', 5, '1', null),
    (1, 'age', false, null, '1', 150, '2', '18'),
    (1, 'birthday', false, null, '1', null, '3', null),
    (1, 'status', false, null, '1', null, null, 'new'),
    (1, 'id', true, null, null, null, null, null),
    (1, 'name', true, null, null, null, null, null),
    (3, 'ids', false, null, '0', null, null, null),
    (3, 'minAge', false, '1', '1', null, null, null),
    (4, 'id', false, null, '0', null, null, null),
    (4, 'name', false, '1', '1', null, null, null);

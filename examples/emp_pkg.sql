CREATE OR REPLACE PACKAGE emp_pkg IS
  raise_count NUMBER := 0;
  TYPE num_tab IS TABLE OF NUMBER INDEX BY BINARY_INTEGER;
  last_salaries num_tab;
  PROCEDURE raise_all(pct IN NUMBER);
  FUNCTION new_salary(salary IN NUMBER, pct IN NUMBER) RETURN NUMBER;
END emp_pkg;
/
CREATE OR REPLACE PACKAGE BODY emp_pkg IS
  company VARCHAR2(20) := 'ACME';

  FUNCTION new_salary(salary IN NUMBER, pct IN NUMBER) RETURN NUMBER IS
    factor NUMBER := 1 + pct / 100;
  BEGIN
    raise_count := raise_count + 1;
    RETURN salary * factor;
  END new_salary;

  PROCEDURE raise_all(pct IN NUMBER) IS
    TYPE name_tab IS TABLE OF VARCHAR2(20) INDEX BY BINARY_INTEGER;
    names name_tab;
    total NUMBER := 0;
    share NUMBER;
  BEGIN
    FOR i IN 1..3 LOOP
      names(i) := company || '-' || i;
      last_salaries(i) := new_salary(1000 * i, pct);
      total := total + last_salaries(i);
    END LOOP;
    -- fails with ORA-01476 when pct is 10
    share := total / (pct - 10);
  END raise_all;
END emp_pkg;
/

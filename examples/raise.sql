DECLARE
  pct NUMBER := 5;
BEGIN
  emp_pkg.raise_all(pct);
  DECLARE
    note VARCHAR2(40) := 'raised ' || emp_pkg.raise_count || ' times';
  BEGIN
    NULL;
  END;
END;

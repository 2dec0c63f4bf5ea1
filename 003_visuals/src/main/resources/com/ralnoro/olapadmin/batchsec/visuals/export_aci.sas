/* Creates the permission table &aciOlapTable and writes one row for the chosen OLAP    */
/* schema (&olapschema) or cube (&cubename). The rows are edited and applied later.     */
data &aciOlapTable;
   length fullname olapschema cube dimension items permission $32 perm_type $2
          mdx_condition $32000 remove_ace $1 uri $256;
   call missing(fullname, dimension, items, permission, perm_type, mdx_condition, uri);
   olapschema = "&olapschema";
   cube = "&cubename";
   remove_ace = "N";
   if cube ne "" then rc = metadata_getnobj("omsobj:Cube?@Name='&cubename'", 1, uri);
   else if olapschema ne "" then rc = metadata_getnobj("omsobj:OLAPSchema?@Name='&olapschema'", 1, uri);
   else rc = 1;
   if rc < 0 then put "ERROR: &noConnectMsg";
   else if rc = 0 then put "ERROR: &notFound: &olapschema &cubename";
   else if rc > 1 then put "ERROR: &noMatch: &olapschema &cubename";
   else output;
   drop rc uri;
   stop;
run;

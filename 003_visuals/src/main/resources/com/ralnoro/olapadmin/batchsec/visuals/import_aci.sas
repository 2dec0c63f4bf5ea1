/* Checks each row of the permission table &aciOlapTable and reports the permission it   */
/* sets. ErrorProcessing ends as 1 when a row could not be applied, else 0.              */
%let ErrorProcessing=0;

data _null_;
   set &aciOlapTable;
   length uri $256;
   rc = metadata_getnobj("omsobj:Identity?@Name='" || trim(fullname) || "'", 1, uri);
   if rc < 0 then do;
      put "ERROR: &noConnect";
      call symputx("ErrorProcessing", "1");
      stop;
   end;
   if rc = 0 then do;
      put "ERROR: &noPerson " fullname "&recordNo " _n_;
      call symputx("ErrorProcessing", "1");
   end;
   else if upcase(perm_type) not in ("G", "D") then do;
      put "ERROR: &invalidPerm " perm_type "&recordNo " _n_;
      call symputx("ErrorProcessing", "1");
   end;
   else if upcase(remove_ace) not in ("Y", "N", "") then do;
      put "ERROR: &invalidRemoveACE " remove_ace "&recordNo " _n_;
      call symputx("ErrorProcessing", "1");
   end;
   else put "NOTE: &permissionSet " permission "for " fullname "on " olapschema cube dimension items;
run;

/* Stand-in for the performance-log (ARM log) analyzer that aggregation tuning reads. The stand-in's
   log is plain text, one query per line, fields separated by tabs:
       <cube name> TAB <wall time in seconds> TAB <hierarchy>=<depth> [TAB <hierarchy>=<depth> ...]
   (depth = number of levels of that hierarchy the query reached); blank lines and lines starting
   with '#' are skipped. Queries of the set cube with the same region become one Transaction. */
package com.ralnoro.tools.armreader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Analyzer {
    private String charsetName = "UTF-8";
    private String cubeName;
    private File inputFile;
    private final List<Transaction> completed = new ArrayList<>();

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    public void setCubeName(String cubeName) {
        this.cubeName = cubeName;
    }

    public void setInputFile(File inputFile) {
        this.inputFile = inputFile;
    }

    /** Reads the log. The argument is not used by the stand-in (callers pass null). */
    public void doit(Object unused) throws IOException, ArmReaderException {
        completed.clear();
        Map<Map<String, Integer>, Transaction> byRegion = new LinkedHashMap<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(inputFile), charsetName))) {
            String line;
            int number = 0;
            while ((line = in.readLine()) != null) {
                number++;
                if (line.trim().isEmpty() || line.trim().startsWith("#"))
                    continue;
                String[] fields = line.split("\t");
                if (fields.length < 2)
                    throw new ArmReaderException(inputFile + " line " + number + ": expected cube, seconds and region");
                if (cubeName != null && !fields[0].trim().equalsIgnoreCase(cubeName.trim()))
                    continue;
                double seconds;
                Map<String, Integer> region = new TreeMap<>();
                try {
                    seconds = Double.parseDouble(fields[1].trim());
                    for (int i = 2; i < fields.length; i++) {
                        int eq = fields[i].lastIndexOf('=');
                        if (eq <= 0)
                            throw new ArmReaderException(inputFile + " line " + number + ": expected hierarchy=depth, found "
                                    + fields[i]);
                        region.put(fields[i].substring(0, eq).trim(), Integer.valueOf(fields[i].substring(eq + 1).trim()));
                    }
                } catch (NumberFormatException e) {
                    throw new ArmReaderException(inputFile + " line " + number + ": not a number: " + e.getMessage());
                }
                Transaction t = byRegion.get(region);
                if (t == null)
                    byRegion.put(region, t = new Transaction(region));
                t.add(seconds);
            }
        }
        completed.addAll(byRegion.values());
    }

    public Transaction[] getCompletedTransactions() {
        return completed.toArray(new Transaction[0]);
    }
}

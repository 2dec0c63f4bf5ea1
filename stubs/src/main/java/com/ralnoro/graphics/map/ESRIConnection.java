/* Stand-in for the map-service client. There is no map server: a map service is a folder under the
   directory named by system property olapadmin.maps (default ~/.olapadmin/maps), and each layer of it
   a tab-separated text file <service>/<layer>.txt whose first line holds the field names. The
   connection details (machine, domain, user, password) are kept but not used. */
package com.ralnoro.graphics.map;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ESRIConnection {
    private final String machine;
    private String mapServiceName;

    public ESRIConnection(String machine, String domain, String userId, String password) {
        this.machine = machine;
    }

    public void setMapServiceName(String name) {
        mapServiceName = name;
    }

    private File layerFile(String layerName) {
        String root = System.getProperty("olapadmin.maps",
                System.getProperty("user.home") + File.separator + ".olapadmin" + File.separator + "maps");
        return new File(new File(root, mapServiceName == null ? "" : mapServiceName), layerName + ".txt");
    }

    /** The distinct values of one field of a layer. */
    private Set<String> fieldValues(String layerName, String fieldName) throws ESRIException {
        File file = layerFile(layerName);
        List<String> lines;
        try {
            lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new ESRIException("map service " + mapServiceName + " on " + machine + " has no layer " + layerName
                    + " (" + file + ")");
        }
        if (lines.isEmpty())
            throw new ESRIException("layer " + layerName + " has no field names");
        int column = Arrays.asList(lines.get(0).split("\t")).indexOf(fieldName);
        if (column < 0)
            throw new ESRIException("layer " + layerName + " has no field " + fieldName);
        Set<String> values = new HashSet<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] cells = line.split("\t", -1);
            if (column < cells.length)
                values.add(cells[column].trim());
        }
        return values;
    }

    /** {share of the values found in the layer's field (0..1), number found, number tested}. */
    public double[] testData(String[] values, String layerName, String fieldName) throws ESRIException {
        Set<String> known = fieldValues(layerName, fieldName);
        int found = 0;
        for (String v : values)
            if (v != null && known.contains(v.trim()))
                found++;
        return new double[] { values.length == 0 ? 0 : (double) found / values.length, found, values.length };
    }

    /** The field of the layer, among the candidates, that matches most of the values (at most
        maxValues of them tested; -1 = all); null when none matches any. */
    public String chooseField(String[] values, String layerName, String[] candidates, int maxValues) throws ESRIException {
        String[] tested = maxValues < 0 || maxValues >= values.length ? values : Arrays.copyOf(values, maxValues);
        String best = null;
        double bestShare = 0;
        for (String field : candidates) {
            double share;
            try {
                share = testData(tested, layerName, field)[0];
            } catch (ESRIException e) {
                continue;
            }
            if (share > bestShare) {
                bestShare = share;
                best = field;
            }
        }
        return best;
    }
}

/*
 * Old-API text output format that writes each output file under a name ending in .csv.
 */
package com.custom;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapred.lib.MultipleTextOutputFormat;

public class CustomCSVFormat extends MultipleTextOutputFormat<Text, Text> {

    /**
     * Appends .csv to the leaf name it is given, so part-00000 becomes part-00000.csv.
     */
    protected String generateLeafFileName(String name) {
        return name + ".csv";
    }
}

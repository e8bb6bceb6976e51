/*
 * Runs a Hadoop job with the old mapred API in this JVM: the two folders come from the command
 * line, and with no mapper or reducer set the identity classes pass each Text key-value pair from
 * KeyValueTextInputFormat to CustomCSVFormat, grouped and sorted by key.
 */
package com.custom;

import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapred.FileInputFormat;
import org.apache.hadoop.mapred.FileOutputFormat;
import org.apache.hadoop.mapred.JobClient;
import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapred.KeyValueTextInputFormat;

/** Example: a local job that copies the key,value lines of a folder into part-NNNNN.csv files through CustomCSVFormat. */
public class CSVExample {

    public static void main(String[] args) throws Exception {
        // Exit status 2 marks wrong usage; without both folders the job cannot be set up.
        if (args.length != 2) {
            System.err.println("Usage: CSVExample <input folder> <output folder>");
            System.exit(2);
        }
        JobConf job = new JobConf(CSVExample.class);
        job.setJobName("csv example");
        // The local runner and the local file system together let the job run on plain paths with
        // no cluster.
        job.set("mapreduce.framework.name", "local");
        job.set("fs.defaultFS", "file:///");
        // Each line splits at its first comma: "a,b,c" gives key "a" and value "b,c", and a line
        // with no comma becomes the key with an empty value.
        job.set("mapreduce.input.keyvaluelinerecordreader.key.value.separator", ",");
        // This is the key-value separator property read by TextOutputFormat.
        job.set("mapreduce.output.textoutputformat.separator", ",");
        job.setInputFormat(KeyValueTextInputFormat.class);
        job.setOutputFormat(CustomCSVFormat.class);
        job.setOutputKeyClass(Text.class);
        job.setOutputValueClass(Text.class);
        FileInputFormat.setInputPaths(job, new Path(args[0]));
        FileOutputFormat.setOutputPath(job, new Path(args[1]));
        // runJob blocks until the job ends and throws an IOException if it fails.
        JobClient.runJob(job);
    }
}

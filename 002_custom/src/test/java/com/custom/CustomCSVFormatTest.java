/*
 * Runs CSVExample's main on a temp input folder of three lines and expects a single
 * out/part-00000.csv holding those lines unchanged and in order.
 */
package com.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CustomCSVFormatTest {

    @Test
    void jobWritesItsOutputAsCsvFiles(@TempDir Path dir) throws Exception {
        Path in = Files.createDirectory(dir.resolve("in"));
        List<String> lines = List.of("apple,3", "banana,5", "cherry,7");
        Files.write(in.resolve("fruit.txt"), lines);

        CSVExample.main(new String[] {in.toString(), dir.resolve("out").toString()});

        Path csv = dir.resolve("out/part-00000.csv");
        assertTrue(Files.exists(csv));
        assertEquals(lines, Files.readAllLines(csv));
    }
}

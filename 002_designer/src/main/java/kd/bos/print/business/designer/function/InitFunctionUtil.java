/*
 * Reads the functions.json resource that sits beside this class as a single UTF-8 string and
 * parses it into a list of the designer's formula functions. Each call reads and parses the
 * resource again.
 */
package kd.bos.print.business.designer.function;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import kd.bos.print.api.utils.SerializeUtils;

/**
 * The functions the designer offers for formulas, from functions.json beside this class.
 */
public class InitFunctionUtil {

    public static Object getFun() {
        try (InputStream in = InitFunctionUtil.class.getResourceAsStream("functions.json");
             Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            return SerializeUtils.fromJsonString(scanner.next(), List.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

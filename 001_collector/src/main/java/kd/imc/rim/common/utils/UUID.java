/*
 * getRandomNum(n) joins n random digits from 0 to 9, so leading zeros are kept: n=3 may give
 * "070", and n=0 gives an empty string.
 */
package kd.imc.rim.common.utils;

import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

public class UUID {
    public static String getRandomNum(int n) {
        return ThreadLocalRandom.current().ints(n, 0, 10).mapToObj(String::valueOf).collect(Collectors.joining());
    }
}

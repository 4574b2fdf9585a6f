/*
 * Standalone program, run through main, that copies selected translated string lines from
 * per-language text exports into the app's Android resource files. For each export, it gathers
 * every line mentioning one of the listed keys and derives a language code from the file name. It
 * then inserts the gathered lines before the closing resources tag in the file of the matching
 * values folder. The gathered lines live in a static buffer rebuilt for each export, so the read
 * step must run before the write step for the same file.
 */
package com.branerix.ln.customer360;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

public class CopyTranslationsStrings {
    static List<String> stringsToTranslate = Arrays.asList("confirmSubmitRequest");
    static StringBuilder stringsToCopy = new StringBuilder();
    static String pathName = "C:\\Users\\developer\\Documents\\C360\\app\\src\\main\\res";

    public static void main(String[] args) {
        File parentFile = new File(pathName+"\\AppsTranslations_Android");
        File[] files = parentFile.listFiles();
        for (File file:files) {
            String fileText = readFile(file);
            readStringLineByLineAndCopyStringsToTranslate(fileText);
            sendTranslationsToFile(file);
        }

    }

    private static void sendTranslationsToFile(File file) {
        String fileName = file.getName();
        // The code is the text after the first underscore with .txt removed, for example
        // strings_zh-CN.txt gives zh-CN; a name with no underscore throws
        // ArrayIndexOutOfBoundsException.
        String languageCode = (fileName.split("_")[1]).replace(".txt","");
        if (!checkForProperValues(languageCode)) {
            provideFilesToCopy(languageCode);
        }
    }

    private static boolean checkForProperValues(String languageCode) {
        File parentFile = new File(pathName);
        File[] files = parentFile.listFiles();
        for (File file:files) {
            String fileName = file.getName();
            if (fileName.contains("values") && file.isDirectory()) {
                // A folder named values-de yields de; plain values has no dash, so indexOf gives
                // -1 and the whole name is compared. A region folder such as values-pt-rBR yields
                // pt-rBR, which never equals pt-BR, so such codes fall through to
                // provideFilesToCopy.
                int startIndex = fileName.indexOf("-");
                String code = fileName.substring(startIndex+1);
                if (code.equalsIgnoreCase(languageCode)) {
                    // Writes into the first entry the folder lists, whatever file that is.
                    File filePath = file.listFiles()[0];
                    appendTranslationsToFile(filePath);
                    return true;
                }
            }
        }
        return false;
    }

    private static void provideFilesToCopy(String languageCode) {
        File file;
        // Only these four codes have explicit folders; any other unmatched code leaves every file
        // unchanged.
        switch (languageCode) {
            case "zh-CN":
                file = new File(pathName+"\\values-zh\\strings.xml");
                appendTranslationsToFile(file);
                break;
            case "zh-TW":
                file = new File(pathName+"\\values-tw\\strings.xml");
                appendTranslationsToFile(file);
                break;
            case "pt-PT":
                file = new File(pathName+"\\values-pt-rPT\\strings.xml");
                appendTranslationsToFile(file);
                break;
            case "pt-BR":
                file = new File(pathName+"\\values-pt-rBR\\strings.xml");
                appendTranslationsToFile(file);
                break;
        }
    }

    private static void appendTranslationsToFile(File file) {
        try {
            Path path = Paths.get(file.getAbsolutePath());
            List<String> text = Files.readAllLines(path, StandardCharsets.UTF_8);
            // The closing tag must be a line of its own with no surrounding whitespace; the whole
            // gathered block, newlines included, is inserted as one list element just before it.
            int index= text.indexOf("</resources>");
            text.add(index,stringsToCopy.toString());
            Files.write(path,text,StandardCharsets.UTF_8);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void printDirOrFile(File[] files) {
        for(File file:files){
            if(file.isDirectory()){
                System.out.println(file.getAbsolutePath()+" is directory");
            } else {
                System.out.println(file.getAbsolutePath()+" is file");
            }
        }

    }

    private static String readFile(File file) {
        StringBuilder sb = new StringBuilder();
        try {
            InputStreamReader ios = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
            int c;
            while ((c = ios.read()) != -1) {
                sb.append((char) c);
            }
            ios.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private static void readStringLineByLineAndCopyStringsToTranslate(String text) {
        Scanner sc = new Scanner(text);
        // Reset here so lines gathered from the previous export are not written again for this
        // one.
        stringsToCopy = new StringBuilder();
        while (sc.hasNextLine()) {
            String nextLine = sc.nextLine();

            for (String string: stringsToTranslate) {
                if (nextLine.contains(string)) {
                    stringsToCopy.append("\t").append(nextLine).append("\n");
                }
            }
        }
        sc.close();
    }
}

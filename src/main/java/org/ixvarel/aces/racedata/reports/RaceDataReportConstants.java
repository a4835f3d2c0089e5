package org.ixvarel.aces.racedata.reports;

import com.valrono.javax.io.FileType;

public interface RaceDataReportConstants {
    // Define the FileType values for the permitted report types
    // The PDF and FO FileType objects are not predefined by FileType, so they are defined here
    public static final FileType FILE_TYPE_TEXT = FileType.TEXT;
    public static final FileType FILE_TYPE_HTML = FileType.HTML;
    /**
     * FILE_TYPE_PDF is compared by reference elsewhere with != and contains(), so every PDF check
     * must use this very instance.
     */
    public static final FileType FILE_TYPE_PDF = FileType.defineConstant("PDF", "pdf","PDF document");
    public static final FileType FILE_TYPE_FO = FileType.defineConstant("FO", "fo", "XSL-FO document");
}

/*
 * Holds a fixed list of fifteen 32-character hexadecimal strings in a public static list. The
 * strings are wrapped in an ArrayList rather than left as the fixed-size Arrays.asList view.
 * Because of that, the shared list can be added to or cleared at runtime, and any such change is
 * seen by every reader.
 */
package norteren.android.js;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TestDevices {
    static public final List<String> devices = new ArrayList<>(Arrays.asList(
            "15B281081E43814049B69D967075AE07",
            "2A4102C89BA5723D891CDAE13959A2FF",
            "FF28340BD86BD4BC099FB91D3B6E0881",
            "111B6EA0EA395A73C7872127B6C2CEA1",
            "DB94548BD7304A626FFE71AF4FB44D4E",
            "30F1DF7C6258FAAB6C72C76396E08B19",
            "856D3B119471853799E47B6CDD57B7E0",
            "0B7682CEEF47032F908D538FC38257D8",
            "30AD0BCF5E02EAC843034468BBA203C0",
            "B68C2F3ED4D64D06319920C17F9D4DEC",
            "2A5C9B9CE75A99EE3A3D33A0E35E57D6",
            "B09B42B8C41E885316150988E134C58B",
            "575B134FADC2251C2D6F19BA294E5534",
            "4C08B9C63B2089076DAA25C63A11FE60",
            "044341E56972193103C62C588C0604FE")  );
}

/*
 * Exercises DeviceModels' static lookups from three kinds of input: serial numbers, model names
 * and DeviceModel values.
 */
package device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.display.DeviceModel;

import org.junit.Test;

/** Serial numbers are told apart by the model code at indexes 13 to 15 and the colour flag at the end. */
public class DeviceModelsTest {

    @Test
    public void serialGivesModelByItsCode() {
        // "ABCDEFGHIJKLM" fills indexes 0 to 12, so indexes 13 to 15 read "0A3" and the last
        // character, "1", is the colour flag.
        assertEquals("0A3", DeviceModels.getModelCode("ABCDEFGHIJKLM0A31"));
        assertEquals(DeviceModel.POP, DeviceModels.getDeviceModel("ABCDEFGHIJKLM0A31"));
        assertEquals(DeviceModel.MINI2, DeviceModels.getDeviceModel("ABCDEFGHIJKLM1AB0"));
        assertEquals(DeviceModel.SURFACE_HD_20, DeviceModels.getDeviceModel("ABCDEFGHIJKLM5D20"));
        // An unknown code and a string too short to hold one both give UNKNOWN rather than
        // throwing.
        assertEquals(DeviceModel.UNKNOWN, DeviceModels.getDeviceModel("ABCDEFGHIJKLMZZZ0"));
        assertEquals(DeviceModel.UNKNOWN, DeviceModels.getDeviceModel("SHORT"));
    }

    @Test
    public void modelNameGivesModel() {
        assertEquals(DeviceModel.RANGE3, DeviceModels.getDeviceModel("RANGE3"));
        // A name with a space and different case still matches POP3_PLUS, and the display name
        // turns the underscore into a space.
        assertEquals(DeviceModel.POP3_PLUS, DeviceModels.getDeviceModel("POP3 Plus"));
        assertEquals("POP3 PLUS", DeviceModels.getDeviceDisplayName("POP3_PLUS"));
    }

    @Test
    public void colourFlagAndLineScanCodes() {
        assertTrue(DeviceModels.hasRgbCamera("ABCDEFGHIJKLM0A31"));
        assertFalse(DeviceModels.hasRgbCamera("ABCDEFGHIJKLM0A30"));
        // "0AF" in the model-code position marks a line-scan serial, while "0A3" does not.
        assertTrue(DeviceModels.isLineScanSerial("ABCDEFGHIJKLM0AF1"));
        assertFalse(DeviceModels.isLineScanSerial("ABCDEFGHIJKLM0A31"));
        assertTrue(DeviceModels.isPop4Type(DeviceModel.RANGE3_PRO));
        assertFalse(DeviceModels.isPop4Type(DeviceModel.MINI2));
    }
}

/* Stand-in for the vivo union SDK's constants (see VivoUnionSDK). */
package com.vivo.unionsdk.open;

public class VivoConstants {
    public enum JumpType {
        FORUM
    }
}

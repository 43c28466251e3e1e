// Stand-in for the console framework's user preferences (com.dell.oma.common.OMAUserPreferences),
// which are not served by any registry: only held in the session, no members are called.
package com.dell.oma.common;

public class OMAUserPreferences {
}

/* Stand-in for the Google VR audio plug-in that GoogleUnityActivity loads: empty, so that
   System.loadLibrary("audioplugingvrunity") succeeds where there is no VR engine. */

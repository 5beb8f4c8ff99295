package com.dm.zbar.android.scanner;
public class ZBarScannerActivity extends android.app.Activity {}

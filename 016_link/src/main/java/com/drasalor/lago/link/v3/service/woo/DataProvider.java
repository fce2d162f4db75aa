package com.drasalor.lago.link.v3.service.woo;

public class DataProvider {
}

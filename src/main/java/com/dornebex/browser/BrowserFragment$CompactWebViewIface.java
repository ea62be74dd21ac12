package com.dornebex.browser;
